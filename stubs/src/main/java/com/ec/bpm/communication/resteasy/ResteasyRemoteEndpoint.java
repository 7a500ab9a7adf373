// Stand-in for the EC BPM platform: another server's endpoint, reached in-process through Echo (credentials unused).
package com.ec.bpm.communication.resteasy;

import com.ec.bpm.communication.Endpoint;

import java.net.URL;

public class ResteasyRemoteEndpoint extends Endpoint {
  public ResteasyRemoteEndpoint(String name, URL url, String user, String password) {
    super(name, url);
  }
}
