// Stand-in for the EC BPM platform: the stable type id of a class, as ITypeIdService registers it.
package com.ec.bpm.infrastructure.container.services;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TypeId {
  String value();
}
