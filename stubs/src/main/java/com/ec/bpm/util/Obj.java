// Stand-in for the EC BPM platform: a read-model object identified by a ref.
package com.ec.bpm.util;

import com.ec.bpm.Ref;
import java.io.Serializable;
import java.util.function.Function;

public class Obj<R extends Ref> implements Serializable {
  private R of;

  public Obj(R of) { this.of = of; }

  public R of() { return of; }

  public static Function<Obj<?>, Ref> toPickRef() { return Obj::of; }

  @Override public String toString() { return getClass().getSimpleName() + "(" + of + ")"; }
}
