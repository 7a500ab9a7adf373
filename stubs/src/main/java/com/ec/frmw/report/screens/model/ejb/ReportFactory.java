// Stand-in for the EC BPM platform: finds generated reports by number; they are kept as files under ecbpm.ec.report.dir.
package com.ec.frmw.report.screens.model.ejb;

import com.ec.frmw.report.screens.exception.ReportException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class ReportFactory {
  private static final ReportFactory instance = new ReportFactory();

  public static ReportFactory getInstance() { return instance; }

  static File folder() {
    File dir = new File(System.getProperty("ecbpm.ec.report.dir", System.getProperty("java.io.tmpdir") + "/ecbpm-reports"));
    dir.mkdirs();
    return dir;
  }

  static File metaFile(long reportNo) { return new File(folder(), "report_" + reportNo + ".properties"); }

  public Report create(long reportNo) throws ReportException {
    Properties meta = new Properties();
    try (Reader in = new FileReader(metaFile(reportNo))) {
      meta.load(in);
    } catch (IOException e) {
      throw new ReportException("Report " + reportNo + " does not exist", e);
    }
    return new Report(reportNo, meta);
  }

  /** Loads the report and names it by its runable's name (else report group code) in the EC database. */
  public Report create(long reportNo, Connection conn) throws ReportException {
    Report report = create(reportNo);
    try (PreparedStatement st = conn.prepareStatement("select coalesce(name, rep_group_code) from report_runable where report_runable_no = ?")) {
      st.setLong(1, Long.parseLong(report.meta.getProperty("runable_no")));
      try (ResultSet rs = st.executeQuery()) {
        if (rs.next()) report.runableName = rs.getString(1);
      }
    } catch (SQLException e) {
      throw new ReportException("Cannot read runable of report " + reportNo, e);
    }
    return report;
  }

  static void save(long reportNo, Properties meta) throws IOException {
    try (Writer out = new FileWriter(metaFile(reportNo))) {
      meta.store(out, null);
    }
  }
}
