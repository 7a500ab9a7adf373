// Stand-in for the EC BPM platform: an EC screen document <data><object name status><property name datavalue/></object></data> read into data items.
package com.ec.bpm.util.ui.energyx.dom;

import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.Element;

public class ScreenDom<T> {
  private final DataItems dataItems = new DataItems();

  /** Reads every <object> element of the document (at any depth) as a data item. */
  public void load(Document document) {
    dataItems.clear();
    if (document != null && document.getRootElement() != null) read(document.getRootElement());
  }

  private void read(Element e) {
    if ("object".equals(e.getName())) {
      DataItem item = new DataItem(e.attributeValue("name"), e.attributeValue("status"));
      for (Object p : e.elements("property")) {
        Element pe = (Element) p;
        item.add(pe.attributeValue("name"), pe.attributeValue("datavalue"));
      }
      dataItems.add(item);
      return;
    }
    for (Object c : e.elements()) read((Element) c);
  }

  public DataItems getDataItems() { return dataItems; }

  @Override public String toString() { return dataItems.toString(); }

  /** The items of a document (a plain list type, so that raw ScreenDom users get DataItem elements). */
  public static class DataItems extends ArrayList<DataItem> {
  }
}
