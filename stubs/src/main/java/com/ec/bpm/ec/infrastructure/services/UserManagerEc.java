// Stand-in for the EC BPM platform: the container's user manager backed by the EC application of that name.
package com.ec.bpm.ec.infrastructure.services;

import com.ec.bpm.infrastructure.identity.IUserManager;

public class UserManagerEc implements IUserManager {
  private final String ecApplicationName;

  public UserManagerEc(String ecApplicationName) {
    this.ecApplicationName = ecApplicationName;
  }

  @Override
  public String toString() { return "EC users of application '" + ecApplicationName + "'"; }
}
