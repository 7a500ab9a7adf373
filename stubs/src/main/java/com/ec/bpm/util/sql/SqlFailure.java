// Stand-in for the EC BPM platform: a failed SQL statement (unchecked).
package com.ec.bpm.util.sql;

import com.ec.bpm.BpmException;

class SqlFailure extends BpmException {
  SqlFailure(String sql, Throwable cause) { super("SQL failed: " + sql + ": " + cause.getMessage(), cause); }
}
