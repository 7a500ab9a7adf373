// Stand-in for the EC BPM platform: creates the controller for a request.
package com.ec.bpm.infrastructure.web;

import com.ec.bpm.infrastructure.sandbox.Scope;

@FunctionalInterface
public interface IControllerProvider {
  Controller getController(Scope scope, Request request);
}
