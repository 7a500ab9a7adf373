// Stand-in for the EC BPM platform: kind of content of a data set's source (shown as a page, or downloaded).
package com.ec.bpm.domain.process.model.dataset;

public enum ContentType {
  Unknown, Html, Binary;

  /** By name (any case) or MIME type: text/html is Html, any other type Binary, nothing Unknown. */
  public static ContentType parse(String type) {
    if (type == null || type.isBlank()) return Unknown;
    for (ContentType c : values()) if (c.name().equalsIgnoreCase(type.trim())) return c;
    return type.trim().toLowerCase().startsWith("text/html") ? Html : Binary;
  }
}
