// Stand-in for the EC BPM platform: translates a text through the Labels resource bundle (the text itself when no entry).
package com.ec.eccore.util.resourcebundle.model.ejb;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TextResourceHelper {
  public String doTranslation(String text) {
    try {
      ResourceBundle bundle = ResourceBundle.getBundle("Labels");
      return bundle.containsKey(text) ? bundle.getString(text) : text;
    } catch (MissingResourceException e) {
      return text;
    }
  }
}
