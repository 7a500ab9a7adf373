// Stand-in for the EC BPM platform: a user by name.
package com.ec.bpm.infrastructure.identity;

public class UserPrincipal extends Principal {
  public UserPrincipal(String name) {
    super("user", name);
  }
}
