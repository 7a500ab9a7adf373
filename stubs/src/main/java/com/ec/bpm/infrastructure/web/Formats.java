// Stand-in for the EC BPM platform: display formats of the web client.
package com.ec.bpm.infrastructure.web;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public final class Formats {
  public static final class DateTime {
    private static final DateTimeFormatter ShortDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static String toShortDateTime(LocalDateTime time) { return time == null ? "" : ShortDateTime.format(time); }
  }
}
