// Stand-in for the EC BPM platform: an EC action: the business action classes it runs, each with its configuration.
package com.ec.eccore.controller.model;

import com.ec.eccore.controller.event.BusinessActionConfig;

import java.util.List;

public class Action {
  private final List<BusinessActionConfig> configs;

  public Action(List<BusinessActionConfig> configs) { this.configs = configs; }

  public List<BusinessActionConfig> getBusinessActionClassConfigs() { return configs; }

  public BusinessActionConfig configOf(String className) {
    return configs.stream().filter(c -> className.equals(c.getClassName())).findFirst().orElse(null);
  }
}
