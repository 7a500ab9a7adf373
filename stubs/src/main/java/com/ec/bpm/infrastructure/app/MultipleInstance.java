// Stand-in for the EC BPM platform: declares an app class's multiple-instance strategy for the scheduler.
package com.ec.bpm.infrastructure.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MultipleInstance {
  MultipleInstanceStrategy value();
}
