// Stand-in for the EC BPM platform: process support offered to business code; found through the registered factories.
package com.ec.bpm.api.process;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class EcbpmSupport {
  private static final List<IEcbpmSupportFactory> factories = new CopyOnWriteArrayList<>();

  public static void register(IEcbpmSupportFactory factory) { factories.add(factory); }

  /** The support of the first factory that gives one for this context, or null. */
  public static EcbpmSupport of(Object context) {
    return factories.stream().map(f -> f.create(context)).filter(Objects::nonNull).findFirst().orElse(null);
  }
}
