// Stand-in for the EC BPM platform: builds a handler that asks each step in turn; the first non-null answer wins.
package com.ec.bpm.util.model.chaining;

import java.util.ArrayList;
import java.util.List;

public class ChainBuilder<I, O> {
  private final List<IHandler<I, O>> handlers = new ArrayList<>();

  public ChainBuilder<I, O> append(IHandler<I, O> handler) {
    handlers.add(handler);
    return this;
  }

  public IHandler<I, O> get() {
    List<IHandler<I, O>> steps = List.copyOf(handlers);
    return input -> {
      for (IHandler<I, O> h : steps) {
        O r = h.handle(input);
        if (r != null) return r;
      }
      return null;
    };
  }
}
