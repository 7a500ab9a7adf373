// Stand-in for the EC BPM platform: per-scope extension; its @Accepts methods receive the scope's listener events.
package com.ec.bpm.infrastructure.sandbox;

public interface IScopeExtension<S> {
  void close();
}
