// Stand-in for the EC BPM platform: a view asked for by a client it cannot serve.
package com.ec.bpm.infrastructure.web;

public class ClientNotSupported extends ViewException {
  public ClientNotSupported(String client) { super("Client '" + client + "' is not supported"); }
}
