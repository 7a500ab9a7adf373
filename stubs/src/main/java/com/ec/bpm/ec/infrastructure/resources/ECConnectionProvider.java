// Stand-in for the EC BPM platform: JDBC connections to the EC database; nested uses on a thread share one transaction, committed at the outer end.
package com.ec.bpm.ec.infrastructure.resources;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ECConnectionProvider extends ResourceProvider<Connection> {
  private static final Logger log = Logger.getLogger(ECConnectionProvider.class);

  private static class Use {
    Connection connection;
    int depth;
    boolean failed;
  }

  private final ThreadLocal<Use> current = ThreadLocal.withInitial(Use::new);

  @Override
  public Connection acquire() {
    Use use = current.get();
    if (use.depth++ == 0) {
      try {
        use.connection = ConnectionFactory.getConnection();
        use.connection.setAutoCommit(false);
        use.failed = false;
      } catch (SQLException e) {
        use.depth = 0;
        throw new BpmException("Cannot connect to the EC database", e);
      }
    }
    return use.connection;
  }

  @Override
  public void release(Connection resource, boolean ok) {
    Use use = current.get();
    use.failed |= !ok;
    if (--use.depth > 0) return;
    try (Connection c = use.connection) {
      if (use.failed) c.rollback();
      else c.commit();
    } catch (SQLException e) {
      throw new BpmException("Cannot end the EC database transaction", e);
    } finally {
      use.connection = null;
      current.remove();
      if (use.failed) log.debug("EC transaction rolled back");
    }
  }
}
