// Stand-in for the EC BPM platform: query for the child processes/nodes under a path of engine ids.
package com.ec.bpm.domain.jbpm.read.queries;

import com.ec.bpm.Ref;
import com.ec.bpm.infrastructure.domain.ValQuery;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.PropertyAccessor;

public class GetSubItems extends ValQuery<Ref, PropertyAccessor> {
  private final Path<?> path;

  private GetSubItems(Path<?> path) { this.path = path; }

  public static GetSubItems in(Path<?> path) { return new GetSubItems(path); }

  public Path<?> path() { return path; }
}
