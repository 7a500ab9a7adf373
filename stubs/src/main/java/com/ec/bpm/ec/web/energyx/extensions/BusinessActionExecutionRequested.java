// Stand-in for the EC BPM platform: a view asks EC to run a business action with attributes.
package com.ec.bpm.ec.web.energyx.extensions;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.util.PropertyAccessor;

public class BusinessActionExecutionRequested extends ViewEvent {
  private final String businessActionName;
  private final PropertyAccessor attributes;

  public BusinessActionExecutionRequested(Ref view, String businessActionName, PropertyAccessor attributes, boolean async) {
    super(view);
    this.businessActionName = businessActionName;
    this.attributes = attributes == null ? PropertyAccessor.empty() : attributes;
  }

  /** The business action's class name. */
  public String businessActionName() { return businessActionName; }
  public PropertyAccessor attributes() { return attributes; }
  /** Whether the view does not wait for the outcome (the stand-in runs it at once either way). */

  @Override public String toString() { return "BusinessActionExecutionRequested[" + businessActionName + " " + attributes + "]"; }
}
