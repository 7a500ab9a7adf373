/*
 * Drives a tag-update callback taken from the arguments. It waits one minute, pushes "tag_1", and
 * repeats this for "tag_2" and "tag_3", so a run lasts about three minutes.
 */
package com.ec.bpm.ext.ec.process_actions;

import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.impl.IProcessActionHandler;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.util.PropertyAccessor;

import java.util.function.Consumer;

public class SampleViewerUpdateAction implements IProcessActionHandler {
  @Override
  public HandlerResult run(ProcessActionExecutionScope scope, PropertyAccessor args) {
    Consumer<String> tagUpdater = (Consumer<String>) args.get("ecbpm_vtag.tag_updater").orElse(null);

    waitOneMin();
    tagUpdater.accept("tag_1");
    waitOneMin();
    tagUpdater.accept("tag_2");
    waitOneMin();
    tagUpdater.accept("tag_3");


    return HandlerResult.empty();
  }

  private void waitOneMin() {
    try {
      Thread.sleep(60 * 1000);
    } catch (InterruptedException e) {
      // Restores the interrupt flag for callers. Because the flag stays set, each remaining
      // `sleep` throws at once, so the rest of the tags are pushed without delay.
      Thread.currentThread().interrupt();
    }
  }
}
