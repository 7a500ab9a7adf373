// Stand-in for the EC BPM platform: command to make a navigator use another daytime range strategy.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.util.daytime.DaytimeRangeStrategy;

public class ApplyNavigatorDaytimeStrategy extends ViewEvent {
  private final DaytimeRangeStrategy strategy;
  private final Object context;

  public ApplyNavigatorDaytimeStrategy(Ref view, DaytimeRangeStrategy strategy, Object context) {
    super(view);
    this.strategy = strategy;
    this.context = context;
  }

  public DaytimeRangeStrategy getStrategy() { return strategy; }
  public Object getContext() { return context; }
}
