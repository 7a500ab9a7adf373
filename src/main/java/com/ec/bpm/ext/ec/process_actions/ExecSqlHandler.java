/*
 * Runs one SQL statement from the action's arguments on a Connection borrowed from the current
 * sandbox's resource providers, and returns what it produced as a HandlerResult. The SqlType
 * argument picks the path: function and procedure use JDBC call escapes, update and insert use
 * executeUpdate, and any other value runs a query. Each path writes its output under its own key,
 * and any SQLException is wrapped in SqlFailed.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Nem végez COMMIT-ot!
 * Parameterek: SQL,
 *              SqlType
 *               SqlType lehet function, procedure, update, insert; minden más értékre select-et hajt végre:
 *       'select_single_col' értékre az első sor első oszlopának tartalmát adja vissza SQL_SINGLE_RETUR néven,
 *       egyéb értékre a sorokat map listaként adja vissza SqlExecutionResult néven.
 */
public class ExecSqlHandler  implements IProcessActionHandler {

    protected final static Logger log = Logger.getLogger(ExecSqlHandler.class);

    private final static String ArgumentName_Sql = "SQL";
    private final static String ArgumentName_SqlType = "SqlType";
    public final static String ResultArgumentName_StatementResult = "SqlExecutionResult";

    public static final String SqlType_Procedure = "procedure";
    public static final String SqlType_Update = "update";
    public static final String SqlType_Function = "function";

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
        String sql = args.requireStr(ArgumentName_Sql);
        // A missing SqlType defaults to procedure, so the SQL is wrapped as a call escape. The
        // checks below ignore case, except select_single_col, which is matched exactly.
        String procType = args.getStr(ArgumentName_SqlType).orElse(SqlType_Procedure);
        if(sql == null){
            log.debug("No sql to execute");
            return null;
        }
        log.debug("Executing sql: " + sql);
        return scope.sandbox().current().resourceProviders().useAny(Connection.class,(Connection connection)->{
            PropertyAccessor results = PropertyAccessor.ofSize(51);
            // The CallableStatement (function and procedure) and the PreparedStatement (other
            // types) are kept in separate variables so that the finally block can release both.
            CallableStatement statement = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                if (procType.equalsIgnoreCase(SqlType_Function)) {
                    //Function
                    statement = connection.prepareCall("{?=" + sql + "}");
                    // For example, sql "call f(1)" becomes "{?=call f(1)}". Placeholder 1 is the
                    // return value, registered as VARCHAR and read back as FUNCTION_RETUR.
                    statement.registerOutParameter(1, Types.VARCHAR);
                    statement.execute();
                    results.set("FUNCTION_RETUR", statement.getObject(1));
                } else if (procType.equalsIgnoreCase(SqlType_Procedure)) {
                    //Eljárás
                    statement = connection.prepareCall("{" + sql + "}");
                    statement.execute();
                    // Procedure output parameters are not read. The marker only records that
                    // execute did not throw.
                    results.set("PROCEDURE_RETUR", "NOEXCEPTION");
                }
                else if (procType.equalsIgnoreCase(SqlType_Update) || procType.equalsIgnoreCase("insert")) {
                    //Módosítás
                    stmt = connection.prepareStatement(sql);
                    // SQL_RETUR holds the affected row count from executeUpdate.
                    results.set("SQL_RETUR", stmt.executeUpdate());
                    ConnectionFactory.cleanUp(stmt, null);
                } else {
                    stmt = connection.prepareStatement(sql);
                    //egyéb
                    rs = stmt.executeQuery();
                    List rows = new LinkedList<>();
                    if (rs != null) {
                        // This uses exact equals, so "SELECT_SINGLE_COL" falls through to the
                        // row-list branch.
                        if("select_single_col".equals(procType)){
                            //visszaad egy single értéket
                            if(rs.next()){
                                results.set("SQL_SINGLE_RETUR", rs.getObject(1));
                            }else{
                                // With no rows, the value is an empty string rather than being
                                // absent.
                                results.set("SQL_SINGLE_RETUR", "");
                            }

                        }else{
                            //a sorokat map listaként adja vissza
                            ResultSetMetaData rsmd = rs.getMetaData();
                            // The count is one past the last column, so the loop runs from 1 to n
                            // inclusive. For example, 3 columns gives 4, and i takes the values 1,
                            // 2 and 3.
                            int columnCount = rsmd.getColumnCount() + 1;
                            while (rs.next()) {
                                Map map = new HashMap();
                                for (int i = 1; i < columnCount; i++) {
                                    // A null label falls back to res_i. When labels repeat, the
                                    // later column overwrites the earlier one in the map.
                                    map.put((rsmd.getColumnLabel(i) != null ? rsmd.getColumnLabel(i) : "res_" + i), rs.getObject(i));
                                }
                                rows.add(map);
                            }
                        }
                    }
                    // This is also set on the single-column path, which therefore returns an empty
                    // list alongside SQL_SINGLE_RETUR.
                    results.set(ResultArgumentName_StatementResult, rows);
                }


            }catch (SQLException e){
                // The wrapper carries the SQL text along with the original cause.
                throw new SqlFailed(sql, e);
            } finally {
                ConnectionFactory.cleanUp(statement, null);
                ConnectionFactory.cleanUp(stmt, rs);
            }
            // This value is passed back out through useAny and becomes the return value of run.
            return HandlerResult.of(results);
        });

    }

}
