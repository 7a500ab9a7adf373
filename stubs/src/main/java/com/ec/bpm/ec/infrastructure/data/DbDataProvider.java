// Stand-in for the EC BPM platform: base of SQL data providers: runs queries and updates on a connection of the given provider.
package com.ec.bpm.ec.infrastructure.data;

import com.ec.bpm.infrastructure.resource.ResourceProvider;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;

import java.sql.Connection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

public class DbDataProvider {
  private final Supplier<ResourceProvider<Connection>> connectionProvider;

  public DbDataProvider(Supplier<ResourceProvider<Connection>> connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  protected Supplier<ResourceProvider<Connection>> connectionProvider() { return connectionProvider; }

  protected <T> List<T> get(SqlQuery<T> query, Object... args) {
    return connectionProvider.get().use(c -> query.get(c, args));
  }

  /** The first row, if any. */
  protected <T> Optional<T> getOne(SqlQuery<T> query, Object... args) {
    return Optional.ofNullable(connectionProvider.get().use(c -> query.getOne(c, args)));
  }

  protected int update(SqlUpdate update, Object... args) {
    return connectionProvider.get().use(c -> update.update(c, args));
  }
}
