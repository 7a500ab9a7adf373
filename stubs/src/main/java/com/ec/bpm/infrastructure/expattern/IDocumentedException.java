// Stand-in for the EC BPM platform: an exception that describes itself as an ExceptionDoc.
package com.ec.bpm.infrastructure.expattern;

public interface IDocumentedException {
  ExceptionDoc getDoc();
}
