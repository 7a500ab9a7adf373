// Stand-in for the EC BPM platform: a column of date-times written with a pattern.
package com.ec.bpm.util.ui.energyx.components;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateTimeColumn extends TableColumn {
  private String format;

  public DateTimeColumn(String name, String label, String format) {
    super(name, label);
    withFormat(format);
  }

  public DateTimeColumn withFormat(String format) {
    this.format = format;
    meta().setViewFormatMask(format);
    return this;
  }

  public TableCell createCell(LocalDateTime value) {
    return createCell(value == null ? "" : DateTimeFormatter.ofPattern(format == null ? "yyyy-MM-dd'T'HH:mm:ss" : format).format(value));
  }
}
