/*
 * Signals a failed SQL statement, keeping the statement text for getQuery and reporting the
 * database's own error text in its documentation.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.impl.ProcessActionHandlerException;
import com.ec.bpm.infrastructure.expattern.ExceptionDoc;
import com.ec.bpm.infrastructure.expattern.IDocumentedException;

import java.sql.SQLException;

public class SqlFailed extends ProcessActionHandlerException implements IDocumentedException {
  private String query;

  public SqlFailed(String statement, SQLException cause) {
    super("Failed on executing SQL statement [" + statement + "].", cause);
    query = statement;
  }

  public String getQuery() {
    return query;
  }

  @Override
  public ExceptionDoc getDoc() {
    // Joins this exception's message and the SQLException's message with a single space.
    return new ExceptionDoc(getId(), getMessage() + " " + getCause().getMessage());
  }
}
