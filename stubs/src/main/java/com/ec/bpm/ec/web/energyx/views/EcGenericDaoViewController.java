// Stand-in for the EC BPM platform: EC's generic DAO view: runs the query XML (_query_xml_) over an EC class, the other request
// parameters (but ec:* events) as equality filters, and shows rows per the layout XML.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.infrastructure.data.EcDaoDataProvider;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;
import com.ec.bpm.util.ui.energyx.dom.DataItem;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class EcGenericDaoViewController extends EcController<EcDocumentViewModel> {
  public static final String ArgQueryXml = "_query_xml_";
  public static final String ArgLayoutXml = "_layout_xml_";

  public EcGenericDaoViewController(Request request) { super(request); }

  @Override
  public View<EcDocumentViewModel> createView() {
    return new DocumentView(requestedViewRef(), load(request().getParameters().getStr(ArgLayoutXml).orElse("")));
  }

  @Handles(LoadView.class)
  public List<Event> handle(LoadView command) {
    Document query = load(request().getParameters().getStr(ArgQueryXml).orElse(""));
    Document data = DocumentHelper.createDocument();
    Element root = data.addElement("data");
    if (query != null) {
      PropertyAccessor filters = request().getParameters().copy();
      filters.names().stream().filter(n -> n.equals(ArgQueryXml) || n.equals(ArgLayoutXml) || n.startsWith("ec:")).toList().forEach(filters::remove);
      ScreenDom<?> rows = scope().resourceProviders().useAny(Connection.class, c -> new Dao(c, ecViewId()).run(query, filters));
      for (DataItem item : rows.getDataItems()) {
        Element object = root.addElement("object").addAttribute("name", item.className()).addAttribute("status", item.status());
        item.toMap().forEach((k, v) -> object.addElement("property").addAttribute("name", k).addAttribute("datavalue", v == null ? "" : v.toString()));
      }
    }
    EcDocumentViewModel model = new EcDocumentViewModel(data);
    View<EcDocumentViewModel> view = createView();
    view.pushData(model);
    return Arrays.asList(new ViewModelUpdated(requestedViewRef(), model), new ViewLoaded(view));
  }

  /** The XML at that path (a file, else a class path resource); null for an empty path. */
  protected static Document load(String path) {
    if (path == null || path.isBlank()) return null;
    try {
      File file = new File(path);
      if (file.isFile()) return new SAXReader().read(file);
      try (InputStream in = EcGenericDaoViewController.class.getClassLoader().getResourceAsStream(path.replaceFirst("^/+", ""))) {
        if (in != null) return new SAXReader().read(in);
      }
    } catch (DocumentException | java.io.IOException e) {
      throw new ViewException("Cannot read XML '" + path + "'", e.getMessage(), e);
    }
    throw new ViewException("XML '" + path + "' not found", "Give a file path or a class path resource");
  }

  private static class Dao extends EcDaoDataProvider {
    Dao(Connection connection, String viewId) { super(connection, viewId); }

    ScreenDom<?> run(Document query, PropertyAccessor filters) { return query(query, filters); }
  }

  /** Rows of the document's objects; columns from the layout's elements with a name (label optional), else from the first row. */
  static class DocumentView implements View<EcDocumentViewModel> {
    private final EcViewRef ref;
    private final Document layout;
    private final Table table = new Table();

    DocumentView(EcViewRef ref, Document layout) {
      this.ref = ref;
      this.layout = layout;
    }


    public Table table() { return table; }

    @Override
    public void pushData(EcDocumentViewModel data) {
      table.rows().clear();
      ScreenDom<?> dom = new ScreenDom<>();
      dom.load(data == null ? null : data.getDocument());
      if (table.columns().isEmpty() && layout != null) {
        for (Object o : layout.getRootElement().elements()) {
          Element c = (Element) o;
          if (c.attributeValue("name") != null) {
            table.addColumn(TableColumnFactory.createReadOnly(c.attributeValue("name"), c.attributeValue("label", c.attributeValue("name"))));
          }
        }
      }
      if (table.columns().isEmpty() && !dom.getDataItems().isEmpty()) {
        dom.getDataItems().get(0).toMap().keySet().forEach(k -> table.addColumn(TableColumnFactory.createReadOnly(k, k)));
      }
      for (DataItem item : dom.getDataItems()) {
        TableRow row = new TableRow();
        for (Map.Entry<String, Object> e : item.toMap().entrySet()) {
          row.addCell(new TableCell(e.getKey(), e.getValue() == null ? "" : e.getValue().toString()));
        }
        table.rows().add(row);
      }
    }

    @Override public String toString() { return table.toText(); }
  }
}
