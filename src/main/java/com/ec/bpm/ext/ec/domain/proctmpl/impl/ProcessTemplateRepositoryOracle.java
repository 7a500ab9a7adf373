/*
 * Stores process templates as rows of the BUSINESS_ACTION table whose BA_TYPE is 'JBPM'. get loads
 * one row by business action number and turns it into a ProcessTemplate through the shared row
 * reader. persist inserts a new row, and findByName looks up a template's number by its name. Each
 * of these three borrows a Connection from the current scope's resource providers through useAny,
 * so they need an active scope.
 */
package com.ec.bpm.ext.ec.domain.proctmpl.impl;

import com.ec.bpm.Ref;
import com.ec.bpm.ext.ec.domain.proctmpl.IProcessTemplateRepository;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplate;
import com.ec.bpm.ext.ec.domain.proctmpl.ProcessTemplateRef;
import com.ec.bpm.infrastructure.domain.EntityRepositoryBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.exceptions.NotImplementedException;
import com.ec.bpm.util.sql.BigDecimalReader;
import com.ec.bpm.util.sql.IRecordReader;
import com.ec.bpm.util.sql.LongReader;
import com.ec.bpm.util.sql.RecordReaderBase;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Optional;

public class ProcessTemplateRepositoryOracle extends EntityRepositoryBase<ProcessTemplate> implements IProcessTemplateRepository {

  /**
   * Maps one result row, by column name, into a ProcessTemplate. The ref comes from
   * BUSINESS_ACTION_NO, and the process and deployment ids come from the JBPM columns.
   */
  private static final IRecordReader ProcessTemplateReader =
      new RecordReaderBase() {
        @Override
        public Object readRow(ResultSet resultSet) throws Exception {
          long businessActionNo = resultSet.getLong("BUSINESS_ACTION_NO");
          String businessActionName = resultSet.getString("NAME");
          String processId = resultSet.getString("JBPM_PROCESS_NAME");
          String deploymentId = resultSet.getString("JBPM_DEPLOYMENT_ID");
          String faId = resultSet.getString("FUNCTIONAL_AREA_ID");

          // The constructor takes the deployment id before the process id, so the two strings must
          // not be swapped here.
          return new ProcessTemplate(
              ProcessTemplateRef.of(businessActionNo),
              deploymentId,
              processId,
              businessActionName,
              faId);
        }
      };

  /**
   * Only rows with BA_TYPE 'JBPM' match, so a business action number of any other type yields no
   * template.
   */
  private static final SqlQuery<ProcessTemplate> GetProcessTemplateByBusinessActionNumber =
      new SqlQuery<ProcessTemplate>(
          "SELECT BUSINESS_ACTION_NO, NAME, JBPM_PROCESS_NAME, JBPM_DEPLOYMENT_ID, FUNCTIONAL_AREA_ID FROM BUSINESS_ACTION WHERE BUSINESS_ACTION_NO = ? AND BA_TYPE = 'JBPM'",
          ProcessTemplateReader);

  private static final SqlQuery<Long> GetBusinessActionNoByNo =
      new SqlQuery<>(
          "SELECT BUSINESS_ACTION_NO FROM TV_BUSINESS_ACTION WHERE BUSINESS_ACTION_NO = ? AND BA_TYPE = 'JBPM'",
          new LongReader("BUSINESS_ACTION_NO"));

  /**
   * ORDER BY gives the rows a fixed order when several JBPM actions share one name.
   */
  private static final SqlQuery<Long> GetBusinessActionNoByName =
      new SqlQuery<>(
          "SELECT BUSINESS_ACTION_NO FROM BUSINESS_ACTION WHERE NAME = ? AND BA_TYPE = 'JBPM' ORDER BY BUSINESS_ACTION_NO",
          new LongReader("BUSINESS_ACTION_NO"));

  /**
   * The insert supplies no BUSINESS_ACTION_NO, so the row's number is left to the database and the
   * template's own ref is not written.
   */
  private static final SqlUpdate InsertBusinessAction =
          new SqlUpdate("insert into BUSINESS_ACTION (NAME, JBPM_PROCESS_NAME, JBPM_DEPLOYMENT_ID, FUNCTIONAL_AREA_ID, BA_TYPE) values (?, ?, ?, ?, 'JBPM')");

  private SqlQuery<BigDecimal> GetMaxId =
          new SqlQuery<BigDecimal>("select max(BUSINESS_ACTION_NO) from BUSINESS_ACTION", new BigDecimalReader(1));

  public Optional<ProcessTemplate> get(Ref ref) {
    // Callers must pass a ProcessTemplateRef; any other Ref type fails this cast with a
    // ClassCastException.
    ProcessTemplateRef processTemplate = (ProcessTemplateRef) ref;

    // ofNullable turns a null from getOne into an empty Optional instead of failing.
    return currentScope()
        .resourceProviders()
        .useAny(
            Connection.class,
            connection ->
                Optional.ofNullable(
                    GetProcessTemplateByBusinessActionNumber.getOne(
                        connection, processTemplate.businessActionId())));
  }

  public boolean contains(Ref ref) {
    throw new NotImplementedException();
  }

  @Override
  public ProcessTemplate remove(Ref ref) {
    return null;
  }

  @Override
  public void persist(ProcessTemplate obj) {
    // Rejects null before any connection is taken.
    Guard.argNotNull("obj", obj);

    String processId = obj.processId();
    String deploymentId = obj.deploymentId();

    currentScope()
            .resourceProviders()
            .useAny(
                    Connection.class,
                    connection -> InsertBusinessAction.update(connection,
                      obj.businessActionName(), processId, deploymentId, obj.functionalAreaId()));
  }

  /**
   * Finds a business action by its name.
   *
   * @param name The name of the business action.
   * @return the found {@link ProcessTemplateRef} or an empty {@link Optional}.
   */
  @Override
  public Optional<ProcessTemplateRef> findByName(String name) {
    Long number = currentScope().resourceProviders().useAny(
            Connection.class,
            connection -> GetBusinessActionNoByName.getOne(connection, name));

    // A name stored under number 42 gives ProcessTemplateRef.of(42); a null number gives an empty
    // Optional.
    return Optional.ofNullable(number).map(n -> ProcessTemplateRef.of(n.longValue()));
  }
}
