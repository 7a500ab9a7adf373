// Stand-in for the EC BPM platform: the EC database connection as Oracle's (OracleConnection) over H2; an object type value is the array of its attribute texts.
package com.ec.bpm.standin.plsql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Struct;
import java.util.Arrays;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.sql.TypeDescriptor;

public final class OracleConnectionOverH2 {
  private OracleConnectionOverH2() {
  }

  /** The H2 connection seen as an OracleConnection: java.sql.Connection's methods go to H2, object types and their tables are emulated. */
  public static Connection wrap(Connection h2) {
    return (Connection) Proxy.newProxyInstance(OracleConnection.class.getClassLoader(), new Class<?>[] {OracleConnection.class},
        (proxy, m, args) -> switch (m.getName()) {
          case "createStruct" -> new Attributes((String) args[0], Arrays.stream((Object[]) args[1]).map(v -> v == null ? null : v.toString()).toArray());
          case "createOracleArray" -> h2.createArrayOf("VARCHAR", Arrays.stream((Object[]) args[1]).map(e -> e instanceof Attributes a ? a.values : e).toArray());
          case "getAllTypeDescriptorsInCurrentSchema" -> new TypeDescriptor[0]; // H2 keeps no object types to describe
          case "equals" -> proxy == args[0];
          default -> call(h2, m, args);
        });
  }

  private static Object call(Connection h2, Method m, Object[] args) throws Throwable {
    Method target;
    try {
      target = m.getDeclaringClass() == Object.class ? m : Connection.class.getMethod(m.getName(), m.getParameterTypes());
    } catch (NoSuchMethodException e) {
      throw new SQLFeatureNotSupportedException("OracleConnection." + m.getName() + " is not available over H2");
    }
    try {
      return target.invoke(h2, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }

  /** A value of an Oracle object type (e.g. T_BPM_EVENT_ATTRIBUTE): its attributes as VARCHAR2 texts. */
  private record Attributes(String type, Object[] values) implements Struct {
    public String getSQLTypeName() { return type; }
    public Object[] getAttributes() { return values.clone(); }
    public Object[] getAttributes(Map<String, Class<?>> map) { return getAttributes(); }
  }
}
