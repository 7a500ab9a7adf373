// Stand-in for the EC BPM platform: a value attached to a ref.
package com.ec.bpm.util;

import com.ec.bpm.Ref;

public class Val<R extends Ref, V> extends Obj<R> {
  private V value;

  public Val(R of, V value) {
    super(of);
    this.value = value;
  }

  public V value() { return value; }

  @Override public String toString() { return of() + "=" + value; }
}
