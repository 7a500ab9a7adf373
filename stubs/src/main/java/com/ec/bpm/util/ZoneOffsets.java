// Stand-in for the EC BPM platform: parses EC offset strings such as "06:00", "+01:00", "-5".
package com.ec.bpm.util;

import java.time.ZoneOffset;

public final class ZoneOffsets {
  private ZoneOffsets() {}

  public static ZoneOffset parseEcString(String s) {
    String t = s.trim();
    String sign = t.startsWith("-") ? "-" : "+";
    if (t.startsWith("-") || t.startsWith("+")) t = t.substring(1);
    String[] p = t.split(":");
    int h = Integer.parseInt(p[0]), m = p.length > 1 ? Integer.parseInt(p[1]) : 0;
    return sign.equals("-") ? ZoneOffset.ofHoursMinutes(-h, -m) : ZoneOffset.ofHoursMinutes(h, m);
  }
}
