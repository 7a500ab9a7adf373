// Stand-in for the EC BPM platform: marks code kept for backwards compatibility.
package com.ec.bpm.util.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BackwardsCapability {
  String supportedTill();
  String deprecatedSince();
  String description();
}
