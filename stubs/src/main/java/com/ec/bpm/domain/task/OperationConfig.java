// Stand-in for the EC BPM platform: an action offered on a user task (key, type, name, parameters).
package com.ec.bpm.domain.task;

import java.util.Map;

public class OperationConfig {
  private final String key;
  private final String type;
  private final String name;
  private final String description;
  private final Map<String, String> parameters;

  public OperationConfig(String key, String type, String name, String description, Map<String, String> parameters) {
    this.key = key;
    this.type = type;
    this.name = name;
    this.description = description;
    this.parameters = parameters;
  }

  public String getKey() { return key; }
  public String getType() { return type; }
  public String getName() { return name; }
  public String getDescription() { return description; }
  public Map<String, String> getParameters() { return parameters; }
}
