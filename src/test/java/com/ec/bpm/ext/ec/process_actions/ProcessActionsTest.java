package com.ec.bpm.ext.ec.process_actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ec.bpm.standin.AppServer;
import com.ec.bpm.standin.SmsGateway;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each process action handler run from the console (`action <handler> arg=value…`) through the process-action domain. */
class ProcessActionsTest {
  /**
   * Prefix for short handler names: action adds it only when the name has no dot, so "AppendParam"
   * becomes com.ec.bpm.ext.ec.process_actions.AppendParam, while a qualified class such as
   * SampleBusinessAction passes through unchanged.
   */
  private static final String Pkg = "com.ec.bpm.ext.ec.process_actions.";
  private static AppServer server;

  @BeforeAll
  static void start() {
    server = AppServer.start("stubs/ecbpm.properties");
  }

  @AfterAll
  static void stop() {
    server.stop();
  }

  /** Runs `action <handler> args`; returns what it printed after ProcessActionStarted (Completed / CompletedWithWarning / Failed). */
  private static String action(String handler, String args) {
    String out = server.execute("action " + (handler.contains(".") ? handler : Pkg + handler) + " " + args);
    assertTrue(out.startsWith("ProcessActionStarted\n"), out);
    // Cuts after the first newline; output holding only the started line gives an empty string.
    return out.substring(out.indexOf('\n') + 1);
  }

  private static void expect(String handler, String args, String printed) {
    String out = action(handler, args);
    assertTrue(out.contains(printed), out);
  }

  private static void sql(String... statements) throws Exception {
    try (Connection c = ConnectionFactory.getConnection()) {
      // All statements run on one connection and are committed together after the last one.
      for (String s : statements) c.createStatement().executeUpdate(s);
      c.commit();
    }
  }

  @Test
  void parameterHandlersAppendRemoveOverwriteAndMakeDataSetRefs() {
    // The expected results hold the process parameters (x here) and the outcome, but none of the
    // handler's own prefixed settings such as append_param.name.
    expect("AppendParam", "x=1 append_param.name=a append_param.value=b", "ProcessActionCompleted results={x=1, a=b, ActionResult=");
    expect("RemoveParamHandler", "x=1 y=2 remove_param.param.name=x", "ProcessActionCompleted results={y=2, ActionResult=");
    expect("OverwriteParamValueHandler", "x=1 overwrite_param_val.param.name=x overwrite_param_val.param.new_value=9", "ProcessActionCompleted results={x=9, ActionResult=");
    expect("CreateDatasetRefHandler", "create_dataset_ref.ds.id=42 create_dataset_ref.ds.type=ec_report create_dataset_ref.output.param_name=ds", "ProcessActionCompleted results={ds=5f0c1a08[ec_report, 42], ActionResult=");
  }

  @Test
  void missingRequiredArgumentFailsTheAction() {
    // A missing prefixed key fails the whole action, and the error names that key.
    expect("AppendParam", "append_param.name=a", "ProcessActionFailed error=NoSuchElementException: Required property 'append_param.value' is missing");
  }

  @Test
  void ecServerLogIsWrittenAtTheGivenLevel() {
    List<String> logged = new ArrayList<>();
    // Records each event of the handler's logger as "LEVEL message"; the appender stays attached
    // to that logger after the test.
    Logger.getLogger(WriteECServerLogHandler.class).addAppender(new AppenderSkeleton() {
      @Override protected void append(LoggingEvent e) { logged.add(e.getLevel() + " " + e.getMessage()); }
      @Override public void close() { }
      @Override public boolean requiresLayout() { return false; }
    });
    expect("WriteECServerLogHandler", "write_ec_server_log.log.level=WARN write_ec_server_log.log.message=hello x=1", "ProcessActionCompleted results={x=1, ActionResult=");
    // The assertion expects this DEBUG event to reach the appender too, after the WARN one.
    action("WriteECServerLogHandler", "write_ec_server_log.log.level=DEBUG write_ec_server_log.log.message=details");
    assertEquals(List.of("WARN hello", "DEBUG details"), logged);
  }

  @Test
  void findProcessTemplateGivesTheNumberOrMinusOne() throws Exception {
    sql("insert into business_action (business_action_no, name, ba_type) values (501, 'Monthly close', 'JBPM')");
    // TEMPLATE_NAME works as a pattern: "Monthly%" matches the seeded row 501, while "Nothing%"
    // matches no row and yields -1.
    expect("FindProcessTemplateHandler", "TEMPLATE_NAME=Monthly%", "ProcessActionCompleted results={BA_NO=501,");
    expect("FindProcessTemplateHandler", "TEMPLATE_NAME=Nothing%", "ProcessActionCompleted results={BA_NO=-1,");
  }

  @Test
  void execSqlRunsEachSqlTypeAndFailsWithSqlFailed() {
    // SqlType is matched here whatever its case (INSERT, update), and each SQL argument is quoted
    // so its spaces stay in one argument; INSERT and UPDATE report the affected row count, 1, as
    // SQL_RETUR.
    expect("ExecSqlHandler", "SqlType=INSERT \"SQL=insert into report_runable (report_runable_no, rep_group_code) values (801, 'SQL_A')\"", "ProcessActionCompleted results={SQL_RETUR=1,");
    expect("ExecSqlHandler", "SqlType=update \"SQL=update report_runable set name = 'n' where report_runable_no = 801\"", "ProcessActionCompleted results={SQL_RETUR=1,");
    // select_single_col gives the first column as SQL_SINGLE_RETUR; rows gives every row as a map
    // keyed by upper-case column names.
    expect("ExecSqlHandler", "SqlType=select_single_col \"SQL=select name from report_runable where report_runable_no = 801\"", "ProcessActionCompleted results={SQL_SINGLE_RETUR=n,");
    expect("ExecSqlHandler", "SqlType=rows \"SQL=select report_runable_no, rep_group_code from report_runable where name = 'n'\"", "ProcessActionCompleted results={SqlExecutionResult=[{REPORT_RUNABLE_NO=801, REP_GROUP_CODE=SQL_A}],");
    expect("ExecSqlHandler", "SqlType=function \"SQL=call to_number('12')\"", "ProcessActionCompleted results={FUNCTION_RETUR=12,");
    // With no SqlType the result comes back as PROCEDURE_RETUR.
    expect("ExecSqlHandler", "\"SQL=call pck_gen_check.run_check(date '2024-01-01', date '2024-01-02', null, null, null, 'NONE', null, null)\"", "ProcessActionCompleted results={PROCEDURE_RETUR=NOEXCEPTION,");
    // A failing statement turns into SqlFailed carrying the statement text, with the driver's
    // exception as cause.
    expect("ExecSqlHandler", "SqlType=select \"SQL=select * from no_table\"", "ProcessActionFailed error=SqlFailed: Failed on executing SQL statement [select * from no_table].; caused by JdbcSQLSyntaxErrorException");
  }

  @Test
  void checkRuleValidationRunsTheGroupAndCountsItsLog() throws Exception {
    // Rule R1 of group WELLS selects (date, message) rows between two bound dates, and its second
    // row has a null message; one log row with status Y is also seeded for the group.
    sql("insert into ctrl_check_group (check_group) values ('WELLS')",
        "insert into ctrl_check_rule (check_id, check_group, log_message, check_sql) values ('R1', 'WELLS', 'Rate missing',"
            + " 'select d, m from (values (date ''2024-01-05'', ''Well A has no rate''), (date ''2024-01-07'', null)) t(d, m) where d between ? and ?')",
        "insert into ctrl_check_log (check_group, severity_level, log_message, daytime, status) values ('WELLS', 'WARNING', 'Accepted', date '2024-01-09', 'Y')");
    String args = "FROM_DATE=2024-01-01 TO_DATE=2024-01-31 CHECK_GROUP=WELLS INCLUDE_SUBGROUPS=N IGNORE_STATUS=";
    // With IGNORE_STATUS=N both rule rows count as errors, 2; the null message falls back to the
    // rule's log_message, Rate missing, and messages are grouped by level and again by date.
    expect("CheckRuleValidationHandler", args + "N", "ProcessActionCompleted results={ErrorCount=2, LOG_MESSAGES={ERROR=[Well A has no rate, Rate missing]},"
        + " LOG_MESSAGES_BY_DATE={2024-01-05={ERROR=[Well A has no rate]}, 2024-01-07={ERROR=[Rate missing]}}");
    // IGNORE_STATUS=Y counts 3, one more than N, matching the single seeded log row.
    expect("CheckRuleValidationHandler", args + "Y", "ProcessActionCompleted results={ErrorCount=3,");
    // A date not in ISO form is rejected with this message.
    expect("CheckRuleValidationHandler", args.replace("2024-01-01", "01.01.2024") + "N", "Parameter is not on IsoDate format");
  }

  @Test
  void reportsAreGeneratedAndSent() throws Exception {
    sql("insert into report_runable (report_runable_no, name, rep_group_code, auto_schedule_ind) values (802, 'Daily production', 'PROD_DAY', 'Y')");
    // The generated report's number is captured from the printed results for the later steps.
    Matcher generated = Pattern.compile("report_no=(\\d+), report_runable_no=802, report_version=2024-03-01, report_format=TXT, report_name=Daily production")
        .matcher(action("GenerateReportHandler", "report_definition_code=PROD_DAY daytime=2024-03-01T00:00:00"));
    assertTrue(generated.find());
    String no = generated.group(1);
    expect("SendReportHandler", "REPORT_NO=" + no, "ProcessActionCompleted");
    // Report files live in the folder named by the ecbpm.ec.report.dir system property; after
    // sending, sent.log must mention the report and report_<no>.txt must name the runable and
    // version.
    Path folder = Path.of(System.getProperty("ecbpm.ec.report.dir"));
    assertTrue(Files.readString(folder.resolve("sent.log")).contains("sent report " + no + " "));
    assertTrue(Files.readString(folder.resolve("report_" + no + ".txt")).contains("of runable 802, version 2024-03-01"));
    expect("GenerateReportHandler", "report_definition_code=NO_SUCH", "Cannot find report definition version for 'NO_SUCH'");
  }

  @Test
  void smsGoesToTheGatewayAndARefusalFailsTheAction() {
    String sms = "USER_NAME=ec PASSWORD=secret FROM=EC TO_MOBILE=+4799999999 \"TEXT=Checks done\"";
    expect("SendSmsHandler", sms, "ProcessActionCompleted");
    assertEquals(Map.of("username", "ec", "from", "EC", "to", "+4799999999", "message", "Checks done"), SmsGateway.messages().get(SmsGateway.messages().size() - 1));
    System.setProperty(SmsGateway.StatusSetting, "503");
    try {
      expect("SendSmsHandler", sms, "Sending of SMS to %2B4799999999 failed.; caused by IllegalStateException: Error when accessing"
          + " the HQSms HTTPS API, status returned from server (503) is not 200.");
    } finally {
      System.clearProperty(SmsGateway.StatusSetting);
    }
  }

  @Test
  void businessActionStatusGivesSuccessWarningOrBusinessActionError() {
    String sample = "ActionClass=com.ec.bpm.ext.ec.actions.SampleBusinessAction text=t att_message_1=m return_state=";
    // return_state decides the outcome: 0 completes with ActionResult Succeed plus the text, 1
    // completes with a warning, and 2 fails with BusinessActionError carrying the text.
    expect("BusinessActionCallHandler", sample + "0",
        "ProcessActionCompleted results={message_1=m, message_2=, ec.extension.ba.text=t, ec.extension.ba.status=0, ActionResult=Succeed: t");
    expect("BusinessActionCallHandler", sample + "1", "ProcessActionCompletedWithWarning results={message_1=m, message_2=, ec.extension.ba.text=t, ec.extension.ba.status=1,");
    expect("BusinessActionCallHandler", sample + "2", "ProcessActionFailed error=BusinessActionError: t (");
    // A business action class named as the process action runs through BusinessActionAsProcessActionHandlerSupport.
    expect("com.ec.bpm.ext.ec.actions.SampleBusinessAction", "return_state=1 text=w", " warning=w\n");
    // throw_exception=true makes the sample action throw, and the failure shows a BpmException as
    // its cause.
    expect("com.ec.bpm.ext.ec.actions.SampleBusinessAction", "throw_exception=true", "caused by BpmException: Exception from sample business action as required");
  }
}
