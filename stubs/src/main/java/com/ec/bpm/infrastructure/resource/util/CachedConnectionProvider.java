// Stand-in for the EC BPM platform: provides one given connection for every use and never closes it.
package com.ec.bpm.infrastructure.resource.util;

import com.ec.bpm.infrastructure.resource.ResourceProvider;

import java.sql.Connection;

public class CachedConnectionProvider extends ResourceProvider<Connection> {
  private final Connection connection;

  private CachedConnectionProvider(Connection connection) {
    this.connection = connection;
  }

  public static CachedConnectionProvider withoutAutoClose(Connection connection) {
    return new CachedConnectionProvider(connection);
  }

  @Override
  public Connection acquire() {
    return connection;
  }
}
