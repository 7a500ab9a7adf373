// Stand-in for the EC BPM platform: opens JDBC connections to the EC database (H2, URL from ecbpm.ec.db.url) and closes JDBC objects quietly.
package com.ec.eccore.util.sql;

import com.ec.bpm.standin.plsql.OracleConnectionOverH2;

import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class ConnectionFactory {
  private static final Logger log = Logger.getLogger(ConnectionFactory.class);
  public static final String DefaultUrl = "jdbc:h2:mem:ec;MODE=Oracle;NON_KEYWORDS=KEY,VALUE,OFFSET;DB_CLOSE_DELAY=-1";

  /** A new connection to the EC database (an Oracle connection, as EC's is); the caller closes it. */
  public static Connection getConnection() throws SQLException {
    return OracleConnectionOverH2.wrap(DriverManager.getConnection(System.getProperty("ecbpm.ec.db.url", DefaultUrl),
        System.getProperty("ecbpm.ec.db.user", "sa"), System.getProperty("ecbpm.ec.db.password", "")));
  }

  /** EC opens a connection on behalf of the user; all users share the one EC schema here. */
  public static Connection getConnection(Principal user) throws SQLException, NamingException {
    return getConnection();
  }

  public static void cleanUp(Statement stmt, ResultSet rs) {
    close(rs);
    close(stmt);
  }

  public static void cleanUp(Connection conn, Statement stmt, ResultSet rs) {
    cleanUp(stmt, rs);
    close(conn);
  }

  private static void close(AutoCloseable c) {
    if (c == null) return;
    try {
      c.close();
    } catch (Exception e) {
      log.warn("Cannot close " + c, e);
    }
  }
}
