/*
 * Runs the pck_gen_check.run_check database procedure for a check group and period, then reads
 * back the matching unfixed rows of CTRL_CHECK_LOG. Both steps use one Connection from the
 * sandbox's resource providers. The procedure call comes first, so the log query covers the
 * entries that run produced. Log rows are counted, their texts are translated, and they are
 * grouped twice: by severity level alone, and by date then severity level. SQL errors and
 * unparseable dates become ProcessActionHandlerException.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.ProcessActionHandlerException;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.util.date.DateHelper;
import com.ec.eccore.util.resourcebundle.model.ejb.TextResourceHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Ellenőrzések indítására/futtatására szolgáló ProcessAction handler.
 * Parameterei:
 *   FROM_DATE = Ellenőrzési időszak kezdő dátuma, ISO formátumban
 *   TO_DATE   = Ellenőrzési időszak vége, ISO formátumban
 *   CHECK_GROUP = Ellenőrzési csoport
 *
 * Az Ellenőrzések logjairól ad vissza üzeneteket a CTRL_CHECK_LOG táblából.
 */
public class CheckRuleValidationHandler implements IProcessActionHandler {
    protected final static Logger log = Logger.getLogger(CheckRuleValidationHandler.class);
    /**
     * Output key for the row count, stored as a decimal string rather than a number.
     */
    private final static String ERROR_COUNT = "ErrorCount";

    private final static String CHECK_GROUP = "CHECK_GROUP";
    private final static String FROM_DATE = "FROM_DATE";
    private final static String TO_DATE = "TO_DATE";
    private final static String IGNORE_STATUS = "IGNORE_STATUS";
    private final static String INCLUDE_SUBGROUPS = "INCLUDE_SUBGROUPS";

    /**
     * Only the period start, period end and check group are bound; the other procedure parameters
     * are passed as literal nulls.
     */
    private final static String CHECK_RULE_SQL = "call pck_gen_check.run_check(?, ?,null , null, null, ?, null, null)";
    /**
     * Both log queries bind the same three parameters in the same order: group, start date and end
     * date. BETWEEN makes the period inclusive at both ends.
     */
    private static final String CHECK_LOG_TXT_SQL = "select l.severity_level, l.log_message, l.daytime from ctrl_check_log l where l.status<>'FIXED' and l.check_group = ? and l.daytime between ? and ?";
    /**
     * Selects rows for the given group and every descendant group reached through PARENT_GROUP in
     * CTRL_CHECK_GROUP, using a hierarchical CONNECT BY walk.
     */
    private static final String CHECK_LOG_TXT_SQL_SUBGROUP = "select l.severity_level, l.log_message, l.daytime from ctrl_check_log l where l.status<>'FIXED' and l.CHECK_GROUP IN (SELECT CHECK_GROUP FROM CTRL_CHECK_GROUP START WITH CHECK_GROUP = ? CONNECT BY PRIOR CHECK_GROUP = PARENT_GROUP) and l.daytime between ? and ?";

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        String fromDate = args.requireStr(FROM_DATE);
        String toDate = args.requireStr(TO_DATE);
        String group = args.requireStr(CHECK_GROUP);
        boolean ignoreStatus;

        String ignoreStatusStr = args.requireStr(IGNORE_STATUS);
        // IGNORE_STATUS must be present, but only "true" or "Y" in any letter case turn it on; any
        // other value, such as "N" or "false", leaves it off.
        if("true".equalsIgnoreCase(ignoreStatusStr) || "Y".equalsIgnoreCase(ignoreStatusStr))
            ignoreStatus = true;
        else
            ignoreStatus = false;

        // Unlike IGNORE_STATUS, only the exact uppercase "Y" turns on the subgroup query; "y" or
        // "true" leave it off.
        String includeSubGroups = args.requireStr(INCLUDE_SUBGROUPS);


        return scope.sandbox().current().resourceProviders().useAny(Connection.class,connection -> {
            PreparedStatement pstmt = null;
            ResultSet rs=null;
            CallableStatement cstmt=null;
            try {
                //ellenőrzések lefuttatása
                cstmt = connection.prepareCall(CHECK_RULE_SQL);
                // DateHelper.toDate parses the ISO date strings. A ParseException from here or
                // from the log query is reported as a wrong date format.
                cstmt.setDate(1, DateHelper.toDate(fromDate));
                cstmt.setDate(2, DateHelper.toDate(toDate));
                cstmt.setString(3, group);
                // The single procedure call is added to a batch and run through executeBatch.
                cstmt.addBatch();
                log.info("Running CheckRules for group: [" + group + "]");
                cstmt.executeBatch();

                //ellenőrzések logjainak összeszedése
                String sql = CHECK_LOG_TXT_SQL;
                if("Y".equals(includeSubGroups))
                    sql = CHECK_LOG_TXT_SQL_SUBGROUP;
                // Unless IGNORE_STATUS is on, rows whose status is 'Y' are excluded as well, on
                // top of the FIXED filter that both queries already apply.
                sql = ignoreStatus ? sql : sql + " and status<>'Y'";
                pstmt = connection.prepareStatement(sql);
                pstmt.setString(1, group);
                pstmt.setDate(2, DateHelper.toDate(fromDate));
                pstmt.setDate(3,DateHelper.toDate(toDate));
                log.info("Counting messages from CheckRules Log for group: ["+group+"] and period [" + fromDate + " <-> " + toDate +"]");
                rs = pstmt.executeQuery();
                Map<String, List<String>> result = new HashMap<>();
                // The TreeMap keeps dates in ascending order, while the inner maps keyed by
                // severity level have no defined order.
                Map<Date, Map<String,  List<String>>> resultsByDate = new TreeMap<>();

                long errorCount = 0;
                Date date;
                TextResourceHelper translator = new TextResourceHelper();
                while(rs.next()){
                    // Every returned row counts, including rows whose message text is null.
                    errorCount++;
                    String key = rs.getString(1);
                    String txt = rs.getString(2);
                    date = rs.getDate(3);
                    // A null message is not translated and is still added to both groupings as
                    // null.
                    if (txt != null)
                        txt = translator.doTranslation(txt);

                    if(!resultsByDate.containsKey(date)){
                        resultsByDate.put(date, new HashMap<>());
                    }
                    if(!resultsByDate.get(date).containsKey(key)){
                        resultsByDate.get(date).put(key, new ArrayList<>());
                    }
                    // For example, messages a and b at WARNING on one day and c at ERROR the next
                    // give LOG_MESSAGES {WARNING:[a,b], ERROR:[c]} and LOG_MESSAGES_BY_DATE
                    // {day1:{WARNING:[a,b]}, day2:{ERROR:[c]}}, with ErrorCount "3".
                    resultsByDate.get(date).get(key).add(txt);


                    if(!result.containsKey(key)){
                        result.put(key, new ArrayList<>());
                    }
                    result.get(key).add(txt);

                }


                log.info("Found " + errorCount + " messages from CheckRules Log.");

                // The output holds only these three keys; the incoming arguments are not carried
                // over.
                PropertyAccessor results = PropertyAccessor.build(
                        ERROR_COUNT, Long.toString(errorCount),
                        "LOG_MESSAGES", result,
                        "LOG_MESSAGES_BY_DATE", resultsByDate);

                return HandlerResult.of(results);
            } catch (SQLException e ) {
                throw new ProcessActionHandlerException("Unable call pck_gen_check.run_check(): " + e.getMessage(), e);
            } catch (ParseException e) {
                throw new ProcessActionHandlerException("Parameter is not on IsoDate format: " + e.getMessage(), e);            }
            finally{
                // Closing runs whether the step succeeded or threw; the connection itself is not
                // closed here.
                closeResources(cstmt, pstmt, rs);
            }
        });
    }

    /**
     * Each close is tried separately, so a failure closing one resource does not stop the others.
     * Such failures are printed and not rethrown, so they never replace the handler's result or
     * exception.
     */
    private void closeResources(CallableStatement cstmt, PreparedStatement pstmt, ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if (cstmt != null)
            try {
                cstmt.close();
            } catch (SQLException e){
                e.printStackTrace();
            }
        if(pstmt != null)
            try{
                pstmt.close();
            } catch (SQLException e){
                e.printStackTrace();
            }
    }

}
