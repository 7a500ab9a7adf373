// Stand-in for the EC BPM platform: this server's own endpoint (its URL is only recorded).
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.Endpoint;

import java.net.URL;

public class ResteasyLocalEndpoint extends Endpoint {
  public ResteasyLocalEndpoint(String name, URL url) {
    super(name, url);
  }
}
