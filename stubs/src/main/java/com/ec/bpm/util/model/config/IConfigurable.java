// Stand-in for the EC BPM platform: an object that can be saved to / restored from a configuration.
package com.ec.bpm.util.model.config;

public interface IConfigurable<C> {
  void config(C config);
  C getConfig();
}
