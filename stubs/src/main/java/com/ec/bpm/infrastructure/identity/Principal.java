// Stand-in for the EC BPM platform: a user or group, as a ref whose id and name are the principal's name.
package com.ec.bpm.infrastructure.identity;

import com.ec.bpm.Ref;

public abstract class Principal extends Ref {
  protected Principal(String typeId, String name) {
    super(typeId, new Object[] {name}, name);
  }
}
