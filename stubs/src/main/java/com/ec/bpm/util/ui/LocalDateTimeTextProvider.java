// Stand-in for the EC BPM platform: display text of a LocalDateTime with a DateTimeFormatter pattern.
package com.ec.bpm.util.ui;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class LocalDateTimeTextProvider implements ITextProvider<LocalDateTime> {
  @Override
  public String textOf(LocalDateTime obj, String format) {
    if (obj == null) return "";
    return format == null || format.isEmpty() ? obj.toString() : DateTimeFormatter.ofPattern(format).format(obj);
  }
}
