// Stand-in for the EC BPM platform: resolves the UI annotations' bundle texts.
package com.ec.bpm.util.ui.annotations;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class UiAnnotations {
  /** The @DisplayText of the class (from its bundle), else its simple name. */
  public static String displayTextOn(Class<?> type) {
    DisplayText t = type.getAnnotation(DisplayText.class);
    return t == null ? type.getSimpleName() : text(t.baseName(), t.key());
  }

  /** The text of a bundle key; the key itself when the bundle or key is missing. */
  public static String text(String baseName, String key) {
    try {
      return ResourceBundle.getBundle(baseName).getString(key);
    } catch (MissingResourceException e) {
      return key;
    }
  }
}
