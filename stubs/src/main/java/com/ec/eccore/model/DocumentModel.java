// Stand-in for the EC BPM platform: an EC screen model that renders its data as a <data><object><property/></object></data> document.
package com.ec.eccore.model;

import com.ec.eccore.view.web.ViewEventException;

import org.dom4j.Document;

public interface DocumentModel {
  Document toDocument() throws ViewEventException;
}
