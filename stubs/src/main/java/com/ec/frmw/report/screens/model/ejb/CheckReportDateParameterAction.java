// Stand-in for the EC BPM platform: the version of a report definition valid at a daytime (the daytime's date, if the group has runables).
package com.ec.frmw.report.screens.model.ejb;

import com.ec.bpm.BpmException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

public class CheckReportDateParameterAction {
  public static String getReportVersion(String reportDefinitionCode, String daytime, Connection conn) {
    try (PreparedStatement st = conn.prepareStatement("select count(*) from report_runable where rep_group_code = ?")) {
      st.setString(1, reportDefinitionCode);
      try (ResultSet rs = st.executeQuery()) {
        rs.next();
        if (rs.getInt(1) == 0) return null;
      }
    } catch (SQLException e) {
      throw new BpmException("Cannot read report definition '" + reportDefinitionCode + "'", e);
    }
    return daytime == null || daytime.length() < 10 ? LocalDate.now().toString() : LocalDate.parse(daytime.substring(0, 10)).toString();
  }
}
