/*
 * Sends a stored report, chosen by the REPORT_NO argument, over a database connection taken from
 * the execution scope. The number is checked first. The scope's resource providers then supply a
 * Connection to a callback, which builds the report and hands it to the report service. The
 * handler returns no output parameters.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.ProcessActionHandlerException;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.frmw.report.screens.model.ejb.ReportFactory;
import com.ec.frmw.report.screens.model.ejb.ReportServiceFactory;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class SendReportHandler implements IProcessActionHandler {

  private final Logger log = Logger.getLogger(getClass());

  /**
   * Report number received from the user event.
   */
  private static final String ArgumentName_ReportNum = "REPORT_NO";

  @Override
  public HandlerResult run(
      ProcessActionExecutionScope scope,
      PropertyAccessor args
  ) {
    int reportNum = args.requireInt(ArgumentName_ReportNum);

    if (log.isDebugEnabled()) {
      log.debug("Read from user event: reportNum is " + reportNum);
    }

    // Zero passes; only a negative number is refused.
    if (reportNum < 0) {
      throw new ProcessActionHandlerException(
          "Not able to resolve parameter '"
              + ArgumentName_ReportNum
              + "'."
      );
    }

    scope.resourceProviders().consumeAny(Connection.class, (connection) -> {
      try {
        ReportServiceFactory.create().send(
            ReportFactory.getInstance().create(reportNum),
            connection
        );
      } catch (Exception e) {
        // Any failure while building or sending is rethrown as the handler's unchecked exception,
        // carrying the report number.
        throw new ProcessActionHandlerException("Sending of report " + reportNum + " failed.", e);
      }
    });

    return HandlerResult.empty();
  }
}
