// Stand-in for the EC BPM platform: a view that shows a model.
package com.ec.bpm.infrastructure.web;

public interface View<T> {
  void pushData(T data);
}
