// Stand-in for the EC BPM platform: the scope an app runs in (child of the caller's scope).
package com.ec.bpm.infrastructure.app;

import com.ec.bpm.infrastructure.sandbox.Scope;

public class AppScope extends Scope {
  public AppScope(Scope parent) {
    super(parent);
  }
}
