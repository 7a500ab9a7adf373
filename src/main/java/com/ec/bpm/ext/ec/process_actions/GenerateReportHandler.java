/*
 * Runs a report as a process action: it reads the report definition code and delivery options from
 * the arguments, and treats every remaining argument as a possible report parameter. A parameter
 * is kept only if the database lists its name as a parameter of the 'ReportEngineScheduled'
 * business action. The handler then resolves the definition version, finds the auto-scheduled
 * runnable, generates the report inside a transaction and reads the stored report back. It returns
 * the report number, runnable number, version, format and name as results.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.BpmException;
import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.ec.util.actionxml.UserEventBuilder;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.infrastructure.sandbox.Transactional;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.sql.LongReader;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.StringReader;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.util.session.ECSessionContext;
import com.ec.frmw.report.screens.exception.ReportException;
import com.ec.frmw.report.screens.model.ejb.CheckReportDateParameterAction;
import com.ec.frmw.report.screens.model.ejb.Report;
import com.ec.frmw.report.screens.model.ejb.ReportFactory;
import com.ec.frmw.report.screens.model.ejb.ReportGenerator;
import com.ec.frmw.report.screens.model.ejb.ReportParameter;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Handler that will generate report for an
 * {@link com.ec.frmw.report.screens.model.ejb.ReportRunable}
 */
public class GenerateReportHandler implements IProcessActionHandler {
  protected static final Logger log = Logger.getLogger(GenerateReportHandler.class);

  private static final String ArgumentName_ReportDefinitionCode = "report_definition_code";
  private static final String ArgumentName_PrinterPath = "printer_path";
  private static final String ArgumentName_SendReport = "send_report";
  private static final String ArgumentName_ExportFolder = "export_folder";
  private static final String ArgumentName_Daytime = "daytime";
  public static final String ResultArgumentName_ReportNo = "report_no";
  public static final String ResultArgumentName_ReportRunableNo = "report_runable_no";
  public static final String ResultArgumentName_ReportVersion = "report_version";
  public static final String ResultArgumentName_ReportFormat = "report_format";
  public static final String ResultArgumentName_ReportName = "report_name";

  /**
   * Matches `rep_group_code` against the report definition code. Only runnables with
   * `auto_schedule_ind = 'Y'` qualify, which is why the failure message asks for the 'Automatic'
   * flag.
   */
  private static final SqlQuery<Long> GetReportRunnable = new SqlQuery<>(
      "select rr.report_runable_no "
          + "from report_runable rr "
          + "where rr.auto_schedule_ind = 'Y' "
          + "and rr.rep_group_code = ? ",
      new LongReader("report_runable_no")
  );

  /**
   * Used only as an existence test by `isMacro`: a parameter name counts as a macro when at least
   * one instance value under 'ReportEngineScheduled' carries a parameter of that name.
   */
  private static final SqlQuery<String> GetMacro = new SqlQuery<>(
      " select ap.name"
          + " from  business_action ba, action_parameter ap, action_instance_value aiv, action_instance_macro aim"
          + "  where ba.name= 'ReportEngineScheduled'"
          + "  and ba.business_action_no = ap.business_action_no"
          + "  and ap.action_parameter_no = aiv.action_parameter_no"
          + "  and aiv.action_instance_no = aim.action_instance_no"
          + "  and aiv.action_parameter_no = aim.action_parameter_no"
          + "  and ap.name = ?",
      new StringReader("name")
  );

  @Override
  public HandlerResult run(
      ProcessActionExecutionScope scope,
      PropertyAccessor args
  ) {
    String reportDefinitionCode = args.requireStr(ArgumentName_ReportDefinitionCode);
    String printerPath = args.getStr(ArgumentName_PrinterPath).orElse(null);
    String sendReport = args.getStr(ArgumentName_SendReport).orElse("N");
    // Only the exact string "Y" enables sending, so "y" or "yes" yields false.
    Boolean isSend = sendReport.equals("Y");
    String exportFolder = args.getStr(ArgumentName_ExportFolder).orElse(null);
    String daytime = args.getStr(ArgumentName_Daytime).orElse(null);

    Map<String, ReportParameter> macroParams = new HashMap<>();

    //  the remaining arguments will be treated as the report parameters
    args.remove(ArgumentName_ReportDefinitionCode);
    // `daytime` is not removed here, so it also goes through the macro check below with the other
    // leftover arguments.
    args.remove(ArgumentName_PrinterPath);
    args.remove(ArgumentName_SendReport);
    args.remove(ArgumentName_ExportFolder);

    // Must run after the removals above, because it iterates over whatever is left in `args`.
    checkMacroParams(scope, args, macroParams);

    // The version is resolved from the definition code and daytime, and is then passed both to the
    // generator and to the error messages.
    String version = getVersion(scope, reportDefinitionCode, daytime);
    Long runNo = getRunNo(scope, reportDefinitionCode, daytime, version);
    long reportNo = genReport(
        scope,
        reportDefinitionCode,
        runNo,
        version,
        printerPath,
        isSend,
        exportFolder,
        macroParams
    );

    // Reloads the generated report to read values that `genReport` does not return: the format and
    // the runnable name.
    Report report = getReport(scope, reportNo);

    PropertyAccessor results = PropertyAccessor.build(
        ResultArgumentName_ReportNo, reportNo,
        ResultArgumentName_ReportRunableNo, runNo,
        ResultArgumentName_ReportVersion, version,
        ResultArgumentName_ReportFormat, report.getFormat(),
        ResultArgumentName_ReportName, report.getReportRunableName()
    );

    return HandlerResult.of(results);
  }

  private Report getReport(Scope scope, long reportNo) {
    // The connection comes from the scope's resource providers and is used only inside the lambda.
    return scope.resourceProviders().useAny(Connection.class, (conn) -> {
      try {
        return ReportFactory.getInstance().create(reportNo, conn);
      } catch (ReportException e) {
        // `ReportException` is checked, so it cannot leave the lambda; it is rethrown wrapped in
        // `BpmException` with the report number.
        throw new BpmException("Failed to get report format for report '" + reportNo + "'", e);
      }
    });
  }

  private long genReport(
      Scope scope,
      String reportDefinitionCode,
      Long runNo,
      String version,
      String printerPath,
      Boolean toSendReport,
      String exportFolderPath,
      Map<String, ReportParameter> macroParams
  ) {
    ReportGenerator reportGenerator = new ReportGenerator();
    // Built from the current session principal before the transactional block starts, and captured
    // by the lambda.
    UserEvent userEvent = new UserEventBuilder()
        .userPrincipal(ECSessionContext.getCurrentPrincipal())
        .getUserEvent();

    // Generation runs inside a `Transactional` sandbox block, and the `long` returned by
    // `generate` becomes the report number. A `ReportException` is rethrown as `BpmException`
    // naming the definition code and version.
    return scope.sandbox().execute(new Transactional(), (transactional) -> {
      try {
        return reportGenerator.generate(
            runNo,
            version,
            userEvent,
            printerPath,
            toSendReport,
            exportFolderPath,
            macroParams,
            null
        );
      } catch (ReportException e) {
        throw new BpmException(
            "Failed to generate report for '"
                + reportDefinitionCode
                + "' with version '"
                + version
                + "'",
            e
        );
      }
    });

  }

  private void checkMacroParams(
      Scope scope,
      PropertyAccessor params,
      Map<String, ReportParameter> macroParams
  ) {
    // Each remaining argument triggers its own `useAny` call and query. For example, with three
    // leftover arguments the macro query runs three times.
    for (Pair<String, Object> param : params) {
      String paramName = param.first();
      boolean isMacro = scope.resourceProviders().useAny(
          Connection.class,
          (conn) -> isMacro(paramName, conn)
      );

      if (isMacro) {
        // Whatever the argument's type, the value is stored as its `toString()` form.
        String value = param.second().toString();

        macroParams.put(paramName, new ReportParameter(paramName, "", "", value));
      }
    }
  }

  private Long getRunNo(
      Scope scope,
      String reportDefinitionCode,
      String daytime,
      String version
  ) {
    // The lookup uses only the definition code. `daytime` and `version` serve solely to make the
    // error message more specific.
    Long runNo = scope.resourceProviders().useAny(
        Connection.class,
        (conn) -> GetReportRunnable.getOne(conn, reportDefinitionCode)
    );

    if (runNo == null) {
      throw new BpmException(
          "Cannot find report runnable for '"
              + reportDefinitionCode
              + "' with daytime '"
              + daytime
              + "' and version '"
              + version
              + "', check if the report runnable has been marked as 'Automatic'"
      );
    }

    return runNo;
  }

  private String getVersion(
      Scope scope,
      String reportDefinitionCode,
      String daytime
  ) {
    String version = scope.resourceProviders().useAny(
        Connection.class, (conn) -> CheckReportDateParameterAction.getReportVersion(
            reportDefinitionCode,
            daytime, conn
        )
    );

    // A null version stops the action before any runnable lookup or generation happens.
    if (version == null) {
      throw new BpmException(
          "Cannot find report definition version for '"
              + reportDefinitionCode
              + "' with daytime '"
              + daytime
              + "'"
      );
    }

    return version;
  }

  private boolean isMacro(String paramName, Connection conn) {
    if (log.isDebugEnabled()) {
      log.debug("Checking if parameter " + paramName + " is a macro.");
    }

    return GetMacro.exists(conn, paramName);

  }
}
