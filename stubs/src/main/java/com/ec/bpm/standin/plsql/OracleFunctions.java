// Stand-in for the EC BPM platform: Oracle built-in functions that H2 lacks (H2 aliases), used by the extension's SQL.
package com.ec.bpm.standin.plsql;

import java.math.BigDecimal;

public final class OracleFunctions {
  private OracleFunctions() {
  }

  /** TO_NUMBER(text): null for null or blank text; an error for text that is not a number, as on Oracle. */
  public static BigDecimal toNumber(String text) {
    return text == null || text.isBlank() ? null : new BigDecimal(text.trim());
  }
}
