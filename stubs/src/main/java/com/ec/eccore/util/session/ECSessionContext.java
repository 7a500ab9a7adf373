// Stand-in for the EC BPM platform: the EC session's user: the EC endpoint user from the settings (else the OS user).
package com.ec.eccore.util.session;

import java.security.Principal;

public class ECSessionContext {
  public static Principal getCurrentPrincipal() {
    String name = System.getProperty("ecbpm.endpoint.ec.username", System.getProperty("user.name"));
    return new EcPrincipal(name);
  }

  private record EcPrincipal(String name) implements Principal {
    public String getName() { return name; }
  }
}
