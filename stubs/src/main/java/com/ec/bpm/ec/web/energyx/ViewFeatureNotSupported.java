// Stand-in for the EC BPM platform: error for a view feature (e.g. save) a view does not offer.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.ViewException;

public class ViewFeatureNotSupported extends ViewException {
  public ViewFeatureNotSupported(String message) { super(message, "This view does not support it"); }
}
