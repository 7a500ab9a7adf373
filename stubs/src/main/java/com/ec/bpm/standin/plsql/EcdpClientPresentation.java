// Stand-in for the EC BPM platform: EC's PL/SQL package ecdp_client_presentation (H2 alias), presentation syntax of parameter types.
package com.ec.bpm.standin.plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class EcdpClientPresentation {
  private EcdpClientPresentation() {
  }

  /**
   * GetPresentationSyntax(type, sub type): the "attribute=value;..." syntax for the client's field of a parameter of
   * that type, from CLIENT_PRESENTATION_SYNTAX; a row for the exact type and sub type wins over one for the sub type
   * only (null type), then over one for the type only (null sub type). Null when none matches.
   */
  public static String getPresentationSyntax(Connection conn, String type, String subType) throws SQLException {
    try (PreparedStatement ps = conn.prepareStatement(
        "select PRESENTATION_SYNTAX from CLIENT_PRESENTATION_SYNTAX "
            + "where (PARAMETER_TYPE = ? or PARAMETER_TYPE is null) and (PARAMETER_SUB_TYPE = ? or PARAMETER_SUB_TYPE is null) "
            + "and (PARAMETER_TYPE is not null or PARAMETER_SUB_TYPE is not null) "
            + "order by case when PARAMETER_TYPE is not null and PARAMETER_SUB_TYPE is not null then 0 "
            + "when PARAMETER_SUB_TYPE is not null then 1 else 2 end")) {
      ps.setString(1, type);
      ps.setString(2, subType);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }
}
