// Stand-in for the EC BPM platform: answers queries with the @Answers methods registered; null without one.
package com.ec.bpm.infrastructure.domain;

import com.ec.bpm.Ref;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.RefCollection;
import com.ec.bpm.util.ValCollection;

import java.util.List;

public interface IQueryService {
  void register(Object handler);

  <T extends Obj<?>> ObjCollection<T> query(ObjQuery<T> query);

  <T> List<T> query(ListQuery<T> query);

  <R extends Ref> RefCollection<R> query(RefQuery<R> query);

  <R extends Ref, V> ValCollection<R, V> query(ValQuery<R, V> query);

  @SuppressWarnings("rawtypes")
  <R> R query(DomainQuery query);
}
