// Stand-in for the EC BPM platform: a chain step that returns its input unchanged.
package com.ec.bpm.util.model.chaining;

public class TransparentMappingHandler<T> implements IHandler<T, T> {
  @Override public T handle(T input) { return input; }
}
