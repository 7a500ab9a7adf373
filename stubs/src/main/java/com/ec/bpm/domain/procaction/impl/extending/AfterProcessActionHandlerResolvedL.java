// Stand-in for the EC BPM platform: listener event after the handler class of a process action was found.
package com.ec.bpm.domain.procaction.impl.extending;

import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;

public class AfterProcessActionHandlerResolvedL {
  @SuppressWarnings("rawtypes")
  private final Class handlerType;
  private IProcessActionHandler resolvedHandler;

  public AfterProcessActionHandlerResolvedL(Class<?> handlerType, IProcessActionHandler resolvedHandler) {
    this.handlerType = handlerType;
    this.resolvedHandler = resolvedHandler;
  }

  @SuppressWarnings("rawtypes")
  public Class handlerType() { return handlerType; }

  public IProcessActionHandler resolvedHandler() { return resolvedHandler; }

  public void setResolvedHandler(IProcessActionHandler resolvedHandler) { this.resolvedHandler = resolvedHandler; }
}
