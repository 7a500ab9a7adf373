// Stand-in for the EC BPM platform: what the EC web client tells about itself in the client meta.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Client;

public final class EcClientInfo {
  public static final String Popup = "popup";

  private EcClientInfo() {}

  /** Whether the request comes from a popup window (client meta "popup"). */
  public static boolean isPopup(Client client) { return client != null && client.meta().getBool(Popup).orElse(false); }
}
