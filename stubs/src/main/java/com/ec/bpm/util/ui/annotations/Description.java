// Stand-in for the EC BPM platform: the description of a type, as a key of a resource bundle.
package com.ec.bpm.util.ui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface Description {
  String baseName();
  String key();
}
