// Stand-in for the EC BPM platform: a request to a view controller (view ref, client, parameters).
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.Ref;
import com.ec.bpm.util.PropertyAccessor;

public class Request {
  private final Ref viewRef;
  private final Client client;
  private final PropertyAccessor parameters;

  public Request(Ref viewRef, Client client, PropertyAccessor parameters) {
    this.viewRef = viewRef;
    this.client = client;
    this.parameters = parameters == null ? PropertyAccessor.empty() : parameters;
  }

  public Ref viewRef() { return viewRef; }
  public Client getClient() { return client; }
  public PropertyAccessor getParameters() { return parameters; }

  @Override public String toString() { return "Request[" + viewRef + ", " + client + ", " + parameters + "]"; }
}
