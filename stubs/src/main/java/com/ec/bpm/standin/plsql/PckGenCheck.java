// Stand-in for the EC BPM platform: EC's PL/SQL package pck_gen_check (H2 alias), running the check rules of a group into ctrl_check_log.
package com.ec.bpm.standin.plsql;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class PckGenCheck {
  private PckGenCheck() {
  }

  /**
   * run_check(from, to, -, -, -, check group, -, -): runs each rule of CTRL_CHECK_RULE in the group. A rule's
   * CHECK_SQL gets the period as two parameters and returns one row per finding: its daytime, and optionally a message
   * (else the rule's LOG_MESSAGE). New findings are logged with STATUS 'N'; earlier 'N' entries of the rule in the
   * period are replaced, accepted ('Y') and 'FIXED' ones are kept and not logged again.
   */
  public static void runCheck(Connection conn, Date from, Date to, String a3, String a4, String a5, String checkGroup,
      String a7, String a8) throws SQLException {
    List<String[]> rules = new ArrayList<>();
    try (PreparedStatement ps = conn.prepareStatement(
        "select CHECK_ID, SEVERITY_LEVEL, LOG_MESSAGE, CHECK_SQL from CTRL_CHECK_RULE where CHECK_GROUP = ? order by CHECK_ID")) {
      ps.setString(1, checkGroup);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          rules.add(new String[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
        }
      }
    }
    for (String[] rule : rules) {
      try (PreparedStatement ps = conn.prepareStatement(
          "delete from CTRL_CHECK_LOG where CHECK_ID = ? and STATUS = 'N' and DAYTIME between ? and ?")) {
        ps.setString(1, rule[0]);
        ps.setDate(2, from);
        ps.setDate(3, to);
        ps.executeUpdate();
      }
      List<Object[]> findings = new ArrayList<>();
      try (PreparedStatement ps = conn.prepareStatement(rule[3])) {
        ps.setDate(1, from);
        ps.setDate(2, to);
        try (ResultSet rs = ps.executeQuery()) {
          boolean withMessage = rs.getMetaData().getColumnCount() > 1;
          while (rs.next()) {
            String message = withMessage ? rs.getString(2) : null;
            findings.add(new Object[] {rs.getTimestamp(1), message == null ? rule[2] : message});
          }
        }
      }
      try (PreparedStatement ps = conn.prepareStatement(
          "insert into CTRL_CHECK_LOG (CHECK_GROUP, CHECK_ID, SEVERITY_LEVEL, LOG_MESSAGE, DAYTIME, STATUS) "
              + "select ?, ?, ?, ?, ?, 'N' from DUAL where not exists (select 1 from CTRL_CHECK_LOG "
              + "where CHECK_ID = ? and DAYTIME = ? and LOG_MESSAGE = ?)")) {
        for (Object[] f : findings) {
          ps.setString(1, checkGroup);
          ps.setString(2, rule[0]);
          ps.setString(3, rule[1]);
          ps.setObject(4, f[1]);
          ps.setObject(5, f[0]);
          ps.setString(6, rule[0]);
          ps.setObject(7, f[0]);
          ps.setObject(8, f[1]);
          ps.executeUpdate();
        }
      }
    }
  }
}
