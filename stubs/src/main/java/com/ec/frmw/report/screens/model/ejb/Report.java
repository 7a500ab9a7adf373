// Stand-in for the EC BPM platform: a generated report: number, runable, version, format, file, sent flag.
package com.ec.frmw.report.screens.model.ejb;

import java.io.File;
import java.util.Properties;

public class Report {
  final long reportNo;
  final Properties meta;
  String runableName;

  Report(long reportNo, Properties meta) {
    this.reportNo = reportNo;
    this.meta = meta;
    this.runableName = meta.getProperty("runable_name");
  }

  public String getFormat() { return meta.getProperty("format"); }
  public String getReportRunableName() { return runableName; }
  File file() { return new File(meta.getProperty("file")); }

  @Override
  public String toString() { return "report " + reportNo + " (" + runableName + ", " + getFormat() + ") " + file(); }
}
