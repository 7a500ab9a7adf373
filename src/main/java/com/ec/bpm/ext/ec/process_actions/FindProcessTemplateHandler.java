/*
 * Looks up a JBPM-type business action whose name matches the TEMPLATE_NAME argument as an SQL
 * LIKE pattern and returns its number under BA_NO. The argument is optional, and the query runs on
 * a Connection from the scope's resource providers. A null lookup result becomes -1, so BA_NO is
 * set in every result that returns normally.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.sql.LongReader;
import com.ec.bpm.util.sql.SqlQuery;

import java.sql.Connection;

/**
 * A TEMPLATE_NAME paraméter (LIKE minta) alapján megkeresi a JBPM típusú business action azonosítóját.
 *  input paraméter:
 *  TEMPLATE_NAME
 *
 *  output param:
 *  BA_NO => a talált BA azonosító, vagy -1 ha nincs találat
 */
public class FindProcessTemplateHandler implements IProcessActionHandler {

    public static final String ParameterName_TemplateName = "TEMPLATE_NAME";
    public static final String ResultParameterName_BusinessActionNumber = "BA_NO";

    private static final SqlQuery<Long> GetBusinessActionNo = new SqlQuery<>(
            "select business_action_no from business_action where BA_TYPE='JBPM' AND NAME like ?",
            new LongReader("business_action_no")
    );

    @Override
    public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {

        // The value goes into LIKE unchanged, so wildcards work: for example, "Invoice%" matches
        // any JBPM action whose name starts with Invoice.
        String templateName = args.getStr(ParameterName_TemplateName).orElse(null);

        Long actionNo = scope.resourceProviders().useAny(Connection.class, connection -> GetBusinessActionNo.getOne(connection, templateName));
        PropertyAccessor results;
        // A found number is returned as is; otherwise -1 marks that no action matched.
        if(actionNo!=null)
            results = PropertyAccessor.build(ResultParameterName_BusinessActionNumber, actionNo);
        else
            results = PropertyAccessor.build(ResultParameterName_BusinessActionNumber, -1);
        return HandlerResult.of(results);
    }
}
