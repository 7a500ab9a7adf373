// Stand-in for the EC BPM platform: id, message and properties documenting an exception.
package com.ec.bpm.infrastructure.expattern;

import com.ec.bpm.util.PropertyAccessor;

import java.io.Serializable;
import java.util.Optional;

public class ExceptionDoc implements Serializable {
  private final String id;
  private final String message;
  private final PropertyAccessor properties = PropertyAccessor.empty();

  public ExceptionDoc(String id, String message) {
    this.id = id;
    this.message = message;
  }

  /** The doc of the first IDocumentedException in the cause chain of e. */
  public static Optional<ExceptionDoc> find(Throwable e) {
    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
      if (t instanceof IDocumentedException) {
        return Optional.ofNullable(((IDocumentedException) t).getDoc());
      }
    }
    return Optional.empty();
  }

  public PropertyAccessor properties() {
    return properties;
  }

  @Override
  public String toString() {
    return message + " [" + id + "]" + (properties.isEmpty() ? "" : " " + properties);
  }
}
