// Stand-in for the EC BPM platform: a service told its container's sandbox when registered and closed with the container.
package com.ec.bpm.infrastructure.service;

import com.ec.bpm.infrastructure.sandbox.ISandbox;

import java.util.function.Supplier;

public interface IService {
  default void init(Supplier<ISandbox> sandbox) {
  }

  default void close() {
  }
}
