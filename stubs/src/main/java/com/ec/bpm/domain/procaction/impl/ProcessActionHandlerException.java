// Stand-in for the EC BPM platform: failure of a process action handler, with an id for its documentation.
package com.ec.bpm.domain.procaction.impl;

import com.ec.bpm.BpmException;

import java.util.UUID;

public class ProcessActionHandlerException extends BpmException {
  private final String id = UUID.randomUUID().toString();

  public ProcessActionHandlerException(String message) { super(message); }

  public ProcessActionHandlerException(String message, Throwable cause) { super(message, cause); }

  public String getId() { return id; }
}
