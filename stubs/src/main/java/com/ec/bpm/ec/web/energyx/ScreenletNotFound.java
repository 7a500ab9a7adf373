// Stand-in for the EC BPM platform: error for a screenlet a screen or monitor does not have.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.ViewException;

public class ScreenletNotFound extends ViewException {
  public ScreenletNotFound(EcViewRef screenlet) {
    super("Screenlet '" + screenlet.screenlet() + "' not found on " + screenlet.screen().path(), "Check the screen definition");
  }
}
