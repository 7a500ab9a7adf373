// Stand-in for the EC BPM platform: the EC path under which a screen is registered.
package com.ec.bpm.ec.web.energyx;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScreenPath {
  String value();
}
