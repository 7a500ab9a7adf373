// Stand-in for the EC BPM platform: parses EC's ISO date strings (date or date-time) to SQL dates.
package com.ec.eccore.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateHelper {
  public static java.sql.Date toDate(String iso) throws ParseException {
    if (iso == null) throw new ParseException("No date given", 0);
    String s = iso.trim().replace('T', ' ');
    String pattern = s.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
    SimpleDateFormat format = new SimpleDateFormat(pattern);
    format.setLenient(false);
    return new java.sql.Date(format.parse(s.length() > 19 ? s.substring(0, 19) : s).getTime());
  }
}
