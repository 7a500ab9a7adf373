// Stand-in for the EC BPM platform: event telling that a navigator now uses that daytime range strategy.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.util.daytime.DaytimeRangeStrategy;

public class NavigatorDaytimeStrategyApplied extends ViewEvent {
  private final DaytimeRangeStrategy strategy;
  private final Object context;

  public NavigatorDaytimeStrategyApplied(Ref view, DaytimeRangeStrategy strategy, Object context) {
    super(view);
    this.strategy = strategy;
    this.context = context;
  }

  public DaytimeRangeStrategy getStrategy() { return strategy; }
  public Object getContext() { return context; }
}
