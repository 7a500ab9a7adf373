// Stand-in for the EC BPM platform: finds EC object ids by class and code in the EC database (table = class name).
package com.ec.bpm.ec.infrastructure.services;

import com.ec.bpm.BpmException;
import com.ec.eccore.util.sql.ConnectionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EcDataService implements IEcDataService {
  @Override
  public String getObjId(String ecClassName, String code) {
    if (ecClassName == null || !ecClassName.matches("[A-Za-z_][A-Za-z0-9_$]*")) {
      throw new BpmException("Invalid EC class name '" + ecClassName + "'");
    }
    try (Connection c = ConnectionFactory.getConnection();
        PreparedStatement st = c.prepareStatement("select object_id from " + ecClassName + " where object_code = ?")) {
      st.setString(1, code);
      try (ResultSet rs = st.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    } catch (SQLException e) {
      throw new BpmException("Cannot find " + ecClassName + " object '" + code + "'", e);
    }
  }
}
