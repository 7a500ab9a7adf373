// Stand-in for the EC BPM platform: maps a data-source decorated user name ("ds:user", "ds\\user", "ds/user") to the user name.
package com.ec.bpm.util.etc;

import com.ec.bpm.util.model.chaining.IHandler;

public class DataSourceDecoratedNameMapping implements IHandler<String, String> {
  @Override public String handle(String name) {
    if (name == null) return null;
    int i = Math.max(name.lastIndexOf(':'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf('/')));
    return i > 0 && i < name.length() - 1 ? name.substring(i + 1) : null;
  }
}
