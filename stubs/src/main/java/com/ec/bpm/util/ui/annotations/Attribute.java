// Stand-in for the EC BPM platform: marks a view model getter shown as an attribute, with its text provider and format.
package com.ec.bpm.util.ui.annotations;

import com.ec.bpm.util.ui.ITextProvider;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Attribute {
  /** ITextProvider itself means: the value's toString. */
  @SuppressWarnings("rawtypes")
  Class<? extends ITextProvider> textProvider() default ITextProvider.class;

  String textFormat() default "";
}
