// Stand-in for the EC BPM platform: keeps each thread's stack of entered scopes (one factory per sandbox).
package com.ec.bpm.infrastructure.sandbox;

import java.util.ArrayDeque;
import java.util.Deque;

public class PerThreadScopeStackFactory {
  private final ThreadLocal<Deque<Scope>> stacks = ThreadLocal.withInitial(ArrayDeque::new);

  public Deque<Scope> stack() {
    return stacks.get();
  }
}
