// Stand-in for the EC BPM platform: builds EC's data document <data><class/><object name status><property/></object></data>.
package com.ec.eccore.util.xml;

import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XMLFormatHelper {
  private Document document;

  public Document createDocument() {
    document = DocumentHelper.createDocument();
    document.addElement("data");
    return document;
  }

  public Element createClass(String className) {
    return document.getRootElement().addElement("class").addAttribute("name", className);
  }

  public Element createObject(String className, String status) {
    return document.getRootElement().addElement("object").addAttribute("name", className).addAttribute("status", status);
  }

  public Document getDocument() { return document; }

  public static String toXml(Document document) throws IOException {
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter(out, OutputFormat.createPrettyPrint());
    writer.write(document);
    writer.flush();
    return out.toString();
  }
}
