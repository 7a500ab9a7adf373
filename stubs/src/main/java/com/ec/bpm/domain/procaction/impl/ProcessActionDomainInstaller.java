// Stand-in for the EC BPM platform: the process-action domain; runs ExecuteProcessAction through the handler it names.
package com.ec.bpm.domain.procaction.impl;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.procaction.HandlerResult;
import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.commands.ExecuteProcessAction;
import com.ec.bpm.domain.procaction.events.ProcessActionCompleted;
import com.ec.bpm.domain.procaction.events.ProcessActionCompletedWithWarning;
import com.ec.bpm.domain.procaction.events.ProcessActionFailed;
import com.ec.bpm.domain.procaction.events.ProcessActionStarted;
import com.ec.bpm.domain.procaction.impl.extending.AfterParameterMappingExpressionResolverCreatedL;
import com.ec.bpm.domain.procaction.impl.extending.AfterProcessActionExecutionL;
import com.ec.bpm.domain.procaction.impl.extending.AfterProcessActionHandlerResolvedL;
import com.ec.bpm.domain.procaction.impl.extending.BeforeProcessActionExecutionL;
import com.ec.bpm.domain.procaction.impl.extending.ParameterMappingExpressionResolverCreationScope;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionExecutionScope;
import com.ec.bpm.domain.procaction.impl.extending.ProcessActionHandlerResolvingScope;
import com.ec.bpm.domain.procaction.read.ProcessActionAttributeInfo;
import com.ec.bpm.domain.procaction.read.ProcessActionOperation;
import com.ec.bpm.domain.procaction.read.queries.GetProcessActionAttributes;
import com.ec.bpm.domain.procaction.read.queries.GetProcessActionOperations;
import com.ec.bpm.domain.process.model.node.NodeInstanceRef;
import com.ec.bpm.infrastructure.domain.DomainEvent;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.domain.IDomainInstaller;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Refs;
import com.ec.bpm.util.expression.ExpressionResolver;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessActionDomainInstaller implements IDomainInstaller {
  /** Command meta flag: business action errors and warnings count as plain completion. */
  public static final String MetaSuppressBaErrors = "suppress_business_action_errors_and_warnings";
  public static final String MetaExternalDataRef = "external_data_ref";

  private static final Logger log = Logger.getLogger(ProcessActionDomainInstaller.class);

  private long executionWaitTime = 5_000L;

  public static ProcessActionDomainInstaller create() { return new ProcessActionDomainInstaller(); }

  /** Runs are synchronous here; a run that takes longer than this (ms) is only logged. */
  public ProcessActionDomainInstaller withExecutionWaitTime(long executionWaitTime) {
    this.executionWaitTime = executionWaitTime;
    return this;
  }

  @Override
  public void installReadSide(IDomainSupport domainSupport, IQueryService queryService) {
    queryService.register(new ReadSide());
  }

  @Override
  public void installCore(IDomainSupport domainSupport) {
    domainSupport.register(new ExecutionHandler(executionWaitTime));
  }

  /**
   * Process action definitions are their handler classes here: their attributes come from the settings
   * (ecbpm.procaction.&lt;action&gt;.att.&lt;name&gt;=value), and each offers one operation, running it again.
   */
  static class ReadSide {
    @Answers(GetProcessActionAttributes.class)
    ObjCollection<ProcessActionAttributeInfo> answer(GetProcessActionAttributes query) {
      String prefix = "ecbpm.procaction." + query.processAction().actionName() + ".att.";
      ObjCollection<ProcessActionAttributeInfo> atts = new ObjCollection<>();
      System.getProperties().stringPropertyNames().stream().filter(n -> n.startsWith(prefix)).sorted().forEach(n ->
          atts.add(new ProcessActionAttributeInfo(query.processAction(), n.substring(prefix.length()), System.getProperty(n))));
      return atts;
    }

    @Answers(GetProcessActionOperations.class)
    List<ProcessActionOperation> answer(GetProcessActionOperations query) {
      return new ArrayList<>(List.of(new ProcessActionOperation("run_again", "Run again")));
    }
  }

  static class ExecutionHandler extends DomainMessageHandlerBase {
    private final long waitTime;

    ExecutionHandler(long waitTime) { this.waitTime = waitTime; }

    @Handles(ExecuteProcessAction.class)
    List<DomainEvent<?>> handle(ExecuteProcessAction cmd) {
      ProcessActionRef pa = cmd.ref();
      Ref ni = cmd.nodeInstance();
      Ref pi = processInstanceOf(ni);
      PropertyAccessor args = cmd.arguments() == null ? PropertyAccessor.empty() : cmd.arguments().copy();
      PropertyAccessor meta = cmd.meta() == null ? PropertyAccessor.empty() : cmd.meta().copy();
      if (cmd.externalData() != null) meta.set(MetaExternalDataRef, Refs.toJson(cmd.externalData()));

      domainSupport().post(new ProcessActionStarted(pa, pi, ni, args.asReadOnly(), meta));
      long start = System.currentTimeMillis();
      try {
        IProcessActionHandler handler = resolveHandler(pa);
        boolean suppress = meta.getBool(MetaSuppressBaErrors).orElse(false);
        HandlerResult result = execute(new ProcessActionExecutionScope(currentScope(), pa, pi, ni, suppress), handler, args);
        long took = System.currentTimeMillis() - start;
        if (took > waitTime) log.info("Process action " + pa.actionName() + " took " + took + " ms (wait time " + waitTime + " ms)");
        return List.of(result.isWarning()
            ? new ProcessActionCompletedWithWarning(pa, pi, ni, args, meta, result.result(), result.warning())
            : new ProcessActionCompleted(pa, pi, ni, args, meta, result.result(), result.message()));
      } catch (RuntimeException | LinkageError e) {
        log.warn("Process action " + pa.actionName() + " failed: " + e, e);
        return List.of(new ProcessActionFailed(pa, pi, ni, args, meta, e));
      }
    }

    /** The handler class is named by the action; extensions may supply a handler for classes that are none. */
    private IProcessActionHandler resolveHandler(ProcessActionRef pa) {
      Class<?> type;
      try {
        type = Class.forName(pa.actionName(), true, Thread.currentThread().getContextClassLoader());
      } catch (ClassNotFoundException e) {
        throw new ProcessActionHandlerException("No handler class for process action '" + pa.actionName() + "'", e);
      }
      IProcessActionHandler handler = null;
      if (IProcessActionHandler.class.isAssignableFrom(type)) {
        try {
          handler = (IProcessActionHandler) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
          throw new ProcessActionHandlerException("Cannot create handler " + type.getName(), e);
        }
      }
      AfterProcessActionHandlerResolvedL resolved = new AfterProcessActionHandlerResolvedL(type, handler);
      try (Scope scope = new ProcessActionHandlerResolvingScope(currentScope(), pa)) {
        sandbox().run(scope, () -> scope.fire(resolved));
      }
      if (resolved.resolvedHandler() == null) {
        throw new ProcessActionHandlerException("Class " + type.getName() + " is not a process action handler");
      }
      return resolved.resolvedHandler();
    }

    private HandlerResult execute(ProcessActionExecutionScope scope, IProcessActionHandler handler, PropertyAccessor args) {
      try (scope) {
        return sandbox().run(scope, () -> {
          ExpressionResolver resolver = new ExpressionResolver();
          try (Scope creation = new ParameterMappingExpressionResolverCreationScope(scope)) {
            sandbox().run(creation, () -> creation.fire(new AfterParameterMappingExpressionResolverCreatedL(resolver)));
          }
          PropertyAccessor resolved = resolver.resolveAll(scope, args, args, null);
          BeforeProcessActionExecutionL before =
              new BeforeProcessActionExecutionL(resolved, scope.nodeInstance(), scope.processInstance());
          scope.fire(before);
          HandlerResult result = handler.run(scope, before.arguments());
          if (result == null) result = HandlerResult.empty();
          scope.fire(new AfterProcessActionExecutionL(result), true);
          return result;
        });
      }
    }

    private static Ref processInstanceOf(Ref nodeInstance) {
      return NodeInstanceRef.ofConvertible(nodeInstance).map(NodeInstanceRef::processInstance).orElse(null);
    }
  }
}
