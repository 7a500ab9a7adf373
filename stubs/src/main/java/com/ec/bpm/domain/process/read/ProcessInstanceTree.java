// Stand-in for the EC BPM platform: a process instance with its node instances (and their sub-process instances) as a tree.
package com.ec.bpm.domain.process.read;

import com.ec.bpm.Ref;
import com.ec.bpm.domain.process.model.node.NodeInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessInstanceRef;
import com.ec.bpm.domain.process.model.process.ProcessInstanceState;
import com.ec.bpm.domain.process.model.process.ProcessRef;
import com.ec.bpm.util.Obj;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProcessInstanceTree extends Obj<ProcessInstanceRef> {
  private final Node root;

  public ProcessInstanceTree(ProcessInstanceRef of, ProcessRef process, ProcessInstanceState state, Date startTime, Date completionTime) {
    super(of);
    root = new Node(of, process, state, startTime, completionTime);
  }

  public static Function<ProcessInstanceTree, Node> toPickRoot() { return ProcessInstanceTree::root; }
  public static Function<Node, Date> toPickStartTime() { return Node::startTime; }

  public Node root() { return root; }
  public ProcessInstanceState state() { return processInsStateOf(root); }
  public Date startTime() { return root.startTime; }
  public Date completionTime() { return root.completionTime; }

  public Date startTimeOf(Node n) { return n.startTime; }
  public Date completionTimeOf(Node n) { return n.completionTime; }
  public ProcessInstanceState processInsStateOf(Node n) { return n.state instanceof ProcessInstanceState s ? s : null; }
  public NodeInstanceState nodeInsStateOf(Node n) { return n.state instanceof NodeInstanceState s ? s : null; }

  /** The id values of the node's definition (ProcessRef or NodeRef) joined by '/'. */
  public String definitionRefIdOf(Node n) {
    return n.definition == null ? null : Stream.of(n.definition.id().toArray()).map(String::valueOf).collect(Collectors.joining("/"));
  }

  /** Restores the parent links (children are the tree's data). */
  public void fixNodeLinks() { root.fixLinks(null); }

  /** Every node instance node, depth first. */
  public ObjCollection<Node> allNodeInsNodes() {
    ObjCollection<Node> all = new ObjCollection<>();
    root.collect(all);
    return all;
  }

  /** The nearest process instance node at or above n. */
  public Node processInsNodeOf(Node n) {
    while (n != null && !n.isProcessIns()) n = n.parent;
    return n;
  }

  /** The nearest process instance node strictly above n (null at the root). */
  public Node parentProcessInsNodeOf(Node n) {
    return n == null ? null : processInsNodeOf(n.parent);
  }

  /**
   * The instance path matching a definition path (process, node, [sub-process, node...]): the latest started
   * instance at each level; null if some level has no instance.
   */
  public Path<Ref> instancePathOf(Path<?> definitionPath) {
    List<? extends Ref> defs = definitionPath.elements();
    if (defs.isEmpty() || !defs.get(0).equals(root.definition)) return null;
    List<Ref> path = new ArrayList<>();
    path.add(root.of());
    Node current = root;
    for (Ref def : defs.subList(1, defs.size())) {
      current = current.children.stream().filter(c -> def.equals(c.definition))
          .max(Comparator.comparing(Node::startTime, Comparator.nullsFirst(Comparator.naturalOrder()))).orElse(null);
      if (current == null) return null;
      path.add(current.of());
    }
    return new Path<>(path);
  }

  /** The node at an instance path (as given by instancePathOf); null if there is none. */
  public Node nodeAt(Path<? extends Ref> instancePath) {
    List<? extends Ref> refs = instancePath.elements();
    if (refs.isEmpty() || !refs.get(0).equals(root.of())) return null;
    Node current = root;
    for (Ref r : refs.subList(1, refs.size())) {
      current = current.children.stream().filter(c -> r.equals(c.of())).findFirst().orElse(null);
      if (current == null) return null;
    }
    return current;
  }

  /** A process instance (ProcessRef definition) or node instance (NodeRef definition) in the tree. */
  public static class Node extends Obj<Ref> {
    private final Ref definition;
    private final Enum<?> state;
    private final Date startTime;
    private final Date completionTime;
    private final List<Node> children = new ArrayList<>();
    private transient Node parent;

    /** state: a ProcessInstanceState for a process instance, a NodeInstanceState for a node instance. */
    public Node(Ref of, Ref definition, Enum<?> state, Date startTime, Date completionTime) {
      super(of);
      this.definition = definition;
      this.state = state;
      this.startTime = startTime;
      this.completionTime = completionTime;
    }

    /** Adds a child (a node instance of this process instance, or the sub-process instance of this node instance). */
    public Node add(Node child) {
      children.add(child);
      child.parent = this;
      return child;
    }

    public Date startTime() { return startTime; }
    public Date completionTime() { return completionTime; }
    public Enum<?> state() { return state; }
    boolean isProcessIns() { return state instanceof ProcessInstanceState || of() instanceof ProcessInstanceRef; }

    private void fixLinks(Node p) {
      parent = p;
      children.forEach(c -> c.fixLinks(this));
    }

    private void collect(List<Node> all) {
      if (!isProcessIns()) all.add(this);
      children.forEach(c -> c.collect(all));
    }
  }
}
