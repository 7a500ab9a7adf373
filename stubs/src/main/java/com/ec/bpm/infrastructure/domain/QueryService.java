// Stand-in for the EC BPM platform: answers a query with the first @Answers method for its class; null without one.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.infrastructure.event.HandlerMap;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.service.IService;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Supplier;

public class QueryService implements IQueryService, IService {
  private final HandlerMap answers = new HandlerMap(Answers.class);
  private Supplier<ISandbox> sandbox;

  @Override
  public void init(Supplier<ISandbox> sandbox) {
    this.sandbox = sandbox;
  }

  @Override
  public void register(Object handler) {
    answers.add(handler);
    if (handler instanceof DomainMessageHandlerBase) {
      ((DomainMessageHandlerBase) handler).bind(null, sandbox);
    }
  }

  @Override
  public <T extends Obj<?>> ObjCollection<T> query(ObjQuery<T> query) {
    return answer(query);
  }

  @Override
  public <T> List<T> query(ListQuery<T> query) {
    return answer(query);
  }

  @Override
  public <R extends Ref> RefCollection<R> query(RefQuery<R> query) {
    return answer(query);
  }

  @Override
  public <R extends Ref, V> ValCollection<R, V> query(ValQuery<R, V> query) {
    return answer(query);
  }

  @Override
  @SuppressWarnings("rawtypes")
  public <R> R query(DomainQuery query) {
    return answer(query);
  }

  @SuppressWarnings("unchecked")
  private <R> R answer(Object query) {
    List<Object[]> found = answers.find(query.getClass());
    return found.isEmpty() ? null : (R) HandlerMap.invoke(found.get(0)[0], (Method) found.get(0)[1], query);
  }
}
