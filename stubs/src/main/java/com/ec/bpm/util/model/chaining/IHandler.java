// Stand-in for the EC BPM platform: one step of a chain of responsibility (null = not handled).
package com.ec.bpm.util.model.chaining;

public interface IHandler<I, O> {
  O handle(I input);
}
