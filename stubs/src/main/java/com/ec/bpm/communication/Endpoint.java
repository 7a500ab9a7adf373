// Stand-in for the EC BPM platform: a named endpoint; messages sent to it go in-process to the receiver bound to it
// (or to the one bound to the endpoint Echo published under the same name). Nothing goes over HTTP.
package com.ec.bpm.communication;

import com.ec.bpm.BpmException;
import com.ec.bpm.communication.interfaces.Echo;

import java.net.URL;
import java.util.function.Function;

public abstract class Endpoint {
  private final String name;
  private final URL url;
  private volatile Function<Object, Object> receiver;

  protected Endpoint(String name, URL url) {
    this.name = name;
    this.url = url;
  }

  public String name() {
    return name;
  }

  /** Set by IInboundService.bind: what handles the messages that arrive at this endpoint. */
  public void setReceiver(Function<Object, Object> receiver) {
    this.receiver = receiver;
  }

  /** Hands msg to this endpoint's receiver and returns its answer. */
  public Object deliver(Object msg) {
    Function<Object, Object> r = receiver;
    if (r == null) {
      r = Echo.find(name).map(e -> e.receiver).orElse(null);
    }
    if (r == null) {
      throw new BpmException("Endpoint " + name + " (" + url + ") is not reachable: nothing is bound to it");
    }
    return r.apply(msg);
  }

  @Override
  public String toString() {
    return name + "(" + url + ")";
  }
}
