// Stand-in for the EC BPM platform: the report distribution service: sending a report records it in sent.log and on the report.
package com.ec.frmw.report.screens.model.ejb;

import com.ec.frmw.report.screens.exception.ReportException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.time.LocalDateTime;

import org.apache.log4j.Logger;

public class ReportServiceFactory {
  private static final Logger log = Logger.getLogger(ReportServiceFactory.class);

  public static ReportServiceFactory create() { return new ReportServiceFactory(); }

  public synchronized void send(Report report, Connection conn) throws ReportException {
    if (!report.file().exists()) throw new ReportException("Report file " + report.file() + " is missing");
    try {
      Files.writeString(new File(ReportFactory.folder(), "sent.log").toPath(),
          LocalDateTime.now() + " sent report " + report.reportNo + " " + report.file() + "\n",
          StandardOpenOption.CREATE, StandardOpenOption.APPEND);
      report.meta.setProperty("sent", LocalDateTime.now().toString());
      ReportFactory.save(report.reportNo, report.meta);
      log.info("Sent " + report);
    } catch (IOException e) {
      throw new ReportException("Cannot send report " + report.reportNo, e);
    }
  }
}
