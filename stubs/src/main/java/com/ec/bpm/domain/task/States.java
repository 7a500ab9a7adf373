// Stand-in for the EC BPM platform: user task states (0 ready .. 4 exceptional) and the flows between them.
package com.ec.bpm.domain.task;

import java.util.List;
import java.util.Set;

public class States {
  public static final int Ready = 0, Assigned = 1, InProgress = 2, Completed = 3, Exceptional = 4;

  private static final States Default = new States(List.of(
      new Flow(0, "claim", Set.of(Ready), Assigned),
      new Flow(1, "start", Set.of(Ready, Assigned), InProgress),
      new Flow(2, "release", Set.of(Assigned), Ready),
      new Flow(3, "release_on_wip", Set.of(InProgress), Ready),
      new Flow(4, "complete", Set.of(Assigned, InProgress), Completed),
      new Flow(5, "stop", Set.of(InProgress), Assigned)));

  private final List<Flow> flows;

  private States(List<Flow> flows) { this.flows = flows; }

  public static States defaultDefinition() { return Default; }

  public Flow flowOf(String name) {
    return flows.stream().filter(f -> f.name.equals(name)).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Unknown task flow: " + name));
  }

  public Flow flowOf(int id) {
    return flows.stream().filter(f -> f.id == id).findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Unknown task flow: " + id));
  }

  /** The names of the flows that start in that state. */
  public String[] flowsFrom(int state) {
    return flows.stream().filter(f -> f.from.contains(state)).map(f -> f.name).toArray(String[]::new);
  }

  /** A transition between task states. */
  public static class Flow {
    private final int id;
    private final String name;
    private final Set<Integer> from;
    private final int to;

    Flow(int id, String name, Set<Integer> from, int to) {
      this.id = id;
      this.name = name;
      this.from = from;
      this.to = to;
    }

    public int getId() { return id; }

    /** The state a task in the given state reaches by this flow; throws if the flow does not start there. */
    public int apply(int state) {
      if (!from.contains(state)) throw new IllegalStateException("Flow '" + name + "' is not allowed in task state " + state);
      return to;
    }
  }
}
