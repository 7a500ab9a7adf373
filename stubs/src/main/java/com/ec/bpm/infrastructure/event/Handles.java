// Stand-in for the EC BPM platform: marks a method that handles commands of the given class.
package com.ec.bpm.infrastructure.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Handles {
  Class<?> value();
}
