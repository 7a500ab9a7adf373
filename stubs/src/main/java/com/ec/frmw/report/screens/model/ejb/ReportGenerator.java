// Stand-in for the EC BPM platform: runs a report runable: writes the report as a small text file and registers its number.
package com.ec.frmw.report.screens.model.ejb;

import com.ec.eccore.controller.event.UserEvent;
import com.ec.frmw.report.screens.exception.ReportException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class ReportGenerator {
  private static final Logger log = Logger.getLogger(ReportGenerator.class);

  public long generate(Long runableNo, String version, UserEvent userEvent, String printerPath, Boolean send,
      String exportFolder, Map<String, ReportParameter> parameters, String format) throws ReportException {
    String fmt = format == null ? "TXT" : format;
    String user = userEvent == null || userEvent.getUserPrincipal() == null ? "" : userEvent.getUserPrincipal().getName();
    synchronized (ReportGenerator.class) {
      try {
        long reportNo = 1;
        while (ReportFactory.metaFile(reportNo).exists()) reportNo++;
        File dir = exportFolder == null ? ReportFactory.folder() : new File(exportFolder);
        dir.mkdirs();
        File file = new File(dir, "report_" + reportNo + "." + fmt.toLowerCase());
        StringBuilder text = new StringBuilder("Report ").append(reportNo).append(" of runable ").append(runableNo)
            .append(", version ").append(version).append(", by ").append(user).append(" at ").append(LocalDateTime.now()).append('\n');
        if (parameters != null) {
          parameters.values().forEach(p -> text.append(p.name).append(" = ").append(p.value).append('\n'));
        }
        Files.writeString(file.toPath(), text);
        Properties meta = new Properties();
        meta.setProperty("runable_no", String.valueOf(runableNo));
        meta.setProperty("runable_name", "runable " + runableNo);
        meta.setProperty("version", String.valueOf(version));
        meta.setProperty("format", fmt);
        meta.setProperty("file", file.getAbsolutePath());
        meta.setProperty("user", user);
        if (printerPath != null) meta.setProperty("printer", printerPath);
        ReportFactory.save(reportNo, meta);
        log.info("Generated report " + reportNo + " to " + file + (printerPath == null ? "" : ", printed on " + printerPath));
        if (Boolean.TRUE.equals(send)) ReportServiceFactory.create().send(ReportFactory.getInstance().create(reportNo), null);
        return reportNo;
      } catch (IOException e) {
        throw new ReportException("Cannot write report of runable " + runableNo, e);
      }
    }
  }
}
