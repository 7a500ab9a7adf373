// Stand-in for the EC BPM platform: event asking the client to open a URL.
package com.ec.bpm.infrastructure.web.events;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.util.PropertyAccessor;

public class NavigationRequested extends ViewEvent {
  private final String url;
  private final String title;
  private final NavigationTarget target;
  private final PropertyAccessor parameters;

  private NavigationRequested(Ref view, String url, String title, NavigationTarget target, PropertyAccessor parameters) {
    super(view);
    this.url = url;
    this.title = title;
    this.target = target;
    this.parameters = parameters;
  }

  public static NavigationRequested forUrl(Ref view, String url, String title, NavigationTarget target, PropertyAccessor parameters) {
    return new NavigationRequested(view, url, title, target, parameters);
  }

  @Override public String toString() { return "NavigationRequested[" + target + " " + url + " \"" + title + "\" " + parameters + "]"; }
}
