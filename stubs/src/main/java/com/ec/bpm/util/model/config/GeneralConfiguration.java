// Stand-in for the EC BPM platform: a configuration as a set of properties.
package com.ec.bpm.util.model.config;

import com.ec.bpm.util.PropertyAccessor;
import java.util.Map;

public class GeneralConfiguration {
  private final PropertyAccessor properties;

  public GeneralConfiguration() { properties = PropertyAccessor.empty(); }

  public GeneralConfiguration(Map<String, ?> properties) { this.properties = PropertyAccessor.as(properties); }

  public PropertyAccessor properties() { return properties; }

  @Override public String toString() { return properties.toString(); }
}
