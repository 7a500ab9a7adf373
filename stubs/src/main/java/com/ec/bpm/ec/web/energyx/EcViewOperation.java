// Stand-in for the EC BPM platform: an EC view operation (button): rows it acts on, confirmation, and the event it maps to.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.ViewEvent;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class EcViewOperation extends ViewOperation {
  private String confirmText;
  private EcOperationScope operationScope = EcOperationScope.SelectedRows;
  private Function<ViewOperationContext, ? extends ViewEvent> eventMapper;

  public EcViewOperation(String name) { super(name); }

  public static Builder build(String name) { return new Builder(new EcViewOperation(name)); }

  /** Text the user confirms before the operation runs; null for none. */
  public String confirmText() { return confirmText; }
  /** The rows of the view the context holds: the changed (e.g. ticked) or the selected ones. */
  public EcOperationScope operationScope() { return operationScope; }

  /** The event of the mapper, if any. */
  @Override
  public List<ViewEvent> perform(ViewScope scope, ViewOperationContext context) {
    return eventMapper == null ? Collections.emptyList() : Collections.singletonList(eventMapper.apply(context));
  }

  public static class Builder {
    private final EcViewOperation op;

    Builder(EcViewOperation op) { this.op = op; }

    public Builder withDisplayText(String text) { op.setDisplayText(text); return this; }
    public Builder withDescription(String text) { op.setDescription(text); return this; }
    public Builder withConfirmText(String text) { op.confirmText = text; return this; }
    public Builder withScope(EcOperationScope scope) { op.operationScope = scope; return this; }
    public Builder withPerformFrameworkLevelSaveBeforeExecution(boolean save) { return this; }
    public Builder withGroup(String group) { op.setGroup(group); return this; }
    public Builder withEventMapper(Function<ViewOperationContext, ? extends ViewEvent> mapper) { op.eventMapper = mapper; return this; }
    public EcViewOperation get() { return op; }
  }
}
