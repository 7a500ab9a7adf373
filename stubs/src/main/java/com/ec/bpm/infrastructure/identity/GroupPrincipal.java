// Stand-in for the EC BPM platform: a group (role) by name.
package com.ec.bpm.infrastructure.identity;

public class GroupPrincipal extends Principal {
  public GroupPrincipal(String name) {
    super("group", name);
  }
}
