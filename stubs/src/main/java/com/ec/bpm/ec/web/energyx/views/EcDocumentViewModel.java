// Stand-in for the EC BPM platform: model of an EC generic DAO view: the EC data document <data><object><property/></object></data>.
package com.ec.bpm.ec.web.energyx.views;

import org.dom4j.Document;

public class EcDocumentViewModel {
  private final Document document;

  public EcDocumentViewModel(Document document) { this.document = document; }

  public Document getDocument() { return document; }

  @Override public String toString() { return document == null ? "" : document.asXML(); }
}
