// Stand-in for the EC BPM platform: rewrites a screen's data document before it is shown.
package com.ec.eccore.util.transform;

import com.ec.eccore.controller.event.ViewEvent;

import java.util.Map;

import org.dom4j.Document;

public interface IDocumentTransformer {
  Document transform(Document data, Map args, ViewEvent viewEvent) throws TransformerException;
}
