// Stand-in for the BPM server: a process definition read from a BPMN 2.0 file (nodes, sequence flows, variables, source).
package com.ec.bpm.standin.bpm;

import com.ec.bpm.domain.jbpm.JbpmNodeId;
import com.ec.bpm.domain.jbpm.JbpmProcessId;
import com.ec.bpm.domain.process.model.node.NodeRef;
import com.ec.bpm.domain.process.model.process.ProcessRef;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

class ProcessDefinition {
  private static final Set<String> NotNodes = Set.of("sequenceFlow", "property", "laneSet", "documentation",
      "extensionElements", "ioSpecification", "dataObject", "dataObjectReference", "textAnnotation", "association",
      "dataStoreReference");
  final String deploymentId, id, name, source;
  final Map<String, Node> nodes = new LinkedHashMap<>();
  final List<String> properties = new ArrayList<>();

  /** A flow node: its data inputs/outputs (name by id), the mappings from/to process variables, its outgoing targets. */
  static class Node {
    String id, name, type, taskName, signal;
    final Map<String, String> inputs = new LinkedHashMap<>(), outputs = new LinkedHashMap<>();
    /** {input name, source variable or null, literal} and {output name, target variable}. */
    final List<String[]> inMappings = new ArrayList<>(), outMappings = new ArrayList<>();
    final List<String> next = new ArrayList<>();

    boolean external() {
      return type.equals("serviceTask") || type.equals("sendTask") || type.equals("task") && taskName != null;
    }
  }

  /** Reads every process of a BPMN document (one definition each). */
  static List<ProcessDefinition> parse(String xml, String deploymentId) throws DocumentException {
    Document doc = new SAXReader().read(new StringReader(xml));
    Map<String, String> signals = new HashMap<>();
    List<ProcessDefinition> defs = new ArrayList<>();
    for (Element e : children(doc.getRootElement())) {
      if (e.getName().equals("signal")) signals.put(e.attributeValue("id"), e.attributeValue("name", e.attributeValue("id")));
    }
    for (Element p : children(doc.getRootElement())) {
      if (p.getName().equals("process")) defs.add(new ProcessDefinition(p, deploymentId, xml, signals));
    }
    return defs;
  }

  private ProcessDefinition(Element p, String deploymentId, String source, Map<String, String> signals) {
    this.deploymentId = deploymentId;
    this.id = p.attributeValue("id");
    this.name = p.attributeValue("name", id);
    this.source = source;
    List<String[]> flows = new ArrayList<>();
    // Only the process element's direct children are read, so a subProcess becomes a single node
    // and the nodes and sequence flows inside it are not parsed, whereas jBPM reads and runs the
    // inner nodes of an embedded subprocess.
    for (Element e : children(p)) {
      if (e.getName().equals("property")) properties.add(e.attributeValue("id"));
      else if (e.getName().equals("sequenceFlow")) flows.add(new String[] {e.attributeValue("sourceRef"), e.attributeValue("targetRef")});
      else if (!NotNodes.contains(e.getName())) nodes.put(e.attributeValue("id"), node(e, signals));
    }
    for (String[] f : flows) {
      if (nodes.containsKey(f[0])) nodes.get(f[0]).next.add(f[1]);
    }
  }

  private static Node node(Element e, Map<String, String> signals) {
    Node n = new Node();
    n.id = e.attributeValue("id");
    n.type = e.getName();
    n.name = e.attributeValue("name", n.id);
    n.taskName = e.attributeValue("taskName");
    for (Element c : children(e)) {
      if (c.getName().equals("ioSpecification")) {
        for (Element d : children(c)) {
          if (d.getName().equals("dataInput")) n.inputs.put(d.attributeValue("id"), d.attributeValue("name"));
          if (d.getName().equals("dataOutput")) n.outputs.put(d.attributeValue("id"), d.attributeValue("name"));
        }
      } else if (c.getName().equals("dataInputAssociation")) {
        Element from = find(find(c, "assignment"), "from");
        String target = text(c, "targetRef");
        n.inMappings.add(new String[] {n.inputs.getOrDefault(target, target), text(c, "sourceRef"), from == null ? null : from.getTextTrim()});
      } else if (c.getName().equals("dataOutputAssociation")) {
        String source = text(c, "sourceRef");
        n.outMappings.add(new String[] {n.outputs.getOrDefault(source, source), text(c, "targetRef")});
      } else if (c.getName().equals("signalEventDefinition")) {
        n.signal = signals.getOrDefault(c.attributeValue("signalRef"), c.attributeValue("signalRef"));
      }
    }
    return n;
  }

  @SuppressWarnings("unchecked")
  private static List<Element> children(Element e) {
    return e == null ? List.of() : e.elements();
  }

  private static Element find(Element e, String name) {
    return children(e).stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
  }

  private static String text(Element e, String name) {
    Element c = find(e, name);
    return c == null ? null : c.getTextTrim();
  }

  ProcessRef ref() {
    return ProcessRef.ofCommon(id, deploymentId, name);
  }

  JbpmProcessId jbpmId() {
    return new JbpmProcessId(id, deploymentId, name);
  }

  JbpmNodeId jbpmId(Node n) {
    return new JbpmNodeId(n.id, n.type, jbpmId(), n.name);
  }

  NodeRef ref(Node n) {
    return NodeRef.of(n.id, n.type, new Object[] {id, deploymentId}, n.name);
  }

  Node start() {
    return nodes.values().stream().filter(n -> n.type.equals("startEvent")).findFirst()
        .orElseThrow(() -> new IllegalStateException("Process " + id + " has no start event"));
  }
}
