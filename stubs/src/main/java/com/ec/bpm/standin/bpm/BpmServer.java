// Stand-in for the BPM server: the jBPM console's container, reached in-process at the endpoint "jbpm_console_rest";
// deploys BPMN files and runs their instances with the in-memory Engine.
package com.ec.bpm.standin.bpm;

import com.ec.bpm.communication.Endpoint;
import com.ec.bpm.communication.interfaces.Echo;
import com.ec.bpm.communication.resteasy.ResteasyLocalEndpoint;
import com.ec.bpm.infrastructure.api.impl.server.DomainMessageRouter;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.data.IMetaStore;
import com.ec.bpm.infrastructure.data.IRelationStore;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.domain.IQueryService;
import com.ec.bpm.infrastructure.domain.QueryService;
import com.ec.bpm.infrastructure.inbound.IInboundService;
import com.ec.bpm.infrastructure.inbound.InboundService;
import com.ec.bpm.infrastructure.service.IServiceManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;

public class BpmServer {
  private static final Logger log = Logger.getLogger(BpmServer.class);
  /** Deployment id of the files deployed; without it, a file's name without its extension. */
  public static final String DeploymentIdSetting = "ecbpm.standin.bpm.deployment_id";
  private final Container container = new Container(UUID.fromString("297EDA4C-4F07-0CEA-014F-070D644F0001"));
  private final Endpoint endpoint = new ResteasyLocalEndpoint("jbpm_console_rest", null);
  private final Engine engine = new Engine();

  /** Starts the server and deploys the BPMN files of the folder (none if it is null or missing). */
  public static BpmServer start(Path bpmnFolder) {
    BpmServer server = new BpmServer();
    server.container.ref().setName("bpm_server_container");
    server.container.config(scope -> {
      IServiceManager services = scope.configService().rootServiceManager();
      InboundService inbound = new InboundService(server.container.ref());
      inbound.addRouter(new DomainMessageRouter());
      services.register(inbound, IInboundService.class);
      services.register(new QueryService(), IQueryService.class);
      services.register(server.engine, IMetaStore.class);
      services.register(server.engine, IRelationStore.class);
      services.require(IDomainSupport.class).register(server.engine);
      services.require(IQueryService.class).register(new EngineQueries(server.engine));
      inbound.bind(server.endpoint, "bpm_server_container");
    });
    Echo.publish(server.endpoint);
    if (bpmnFolder != null && Files.isDirectory(bpmnFolder)) {
      try (Stream<Path> files = Files.list(bpmnFolder)) {
        files.filter(f -> f.toString().matches(".*\\.bpmn2?$")).sorted().forEach(f -> log.info(server.deploy(f)));
      } catch (IOException e) {
        throw new IllegalStateException("Cannot list " + bpmnFolder, e);
      }
    }
    return server;
  }

  /** Deploys the processes of a BPMN file; returns what was deployed. */
  public String deploy(Path bpmnFile) {
    // Here the deployment id is the file's name or one system property applied to every file,
    // whereas a jBPM deployment id is normally the group:artifact:version of the kjar it was built
    // from.
    String name = bpmnFile.getFileName().toString().replaceFirst("\\.[^.]*$", "");
    try {
      String xml = Files.readString(bpmnFile, StandardCharsets.UTF_8);
      return engine.deploy(ProcessDefinition.parse(xml, System.getProperty(DeploymentIdSetting, name)));
    } catch (IOException | DocumentException e) {
      throw new IllegalArgumentException("Cannot deploy " + bpmnFile + ": " + e.getMessage(), e);
    }
  }

  /** The definitions; the instances with state, variables, meta data and nodes; the tasks. */
  public String describe() {
    StringBuilder s = new StringBuilder();
    synchronized (engine) {
      s.append("definitions:\n");
      engine.definitions.values().forEach(d -> s.append("  ").append(d.deploymentId).append(' ').append(d.id).append(" \"").append(d.name)
          .append("\": ").append(d.nodes.values().stream().map(n -> n.id + "(" + n.type + ")" + (n.next.isEmpty() ? "" : " -> " + n.next))
              .collect(Collectors.joining(", "))).append('\n'));
      s.append("instances:\n");
      engine.instances.values().forEach(pi -> {
        s.append("  #").append(pi.ref.processInstanceId()).append(' ').append(pi.def.id).append(' ').append(pi.state)
            .append(" vars ").append(pi.vars).append(" meta ").append(engine.metas.get(pi.ref)).append('\n');
        pi.nodes.forEach(ni -> s.append("    node #").append(ni.ref.nodeInstanceId()).append(' ').append(ni.def.id)
            .append(" \"").append(ni.def.name).append("\" ").append(ni.state).append(ni.out.isEmpty() ? "" : " out " + ni.out)
            .append(engine.metas.containsKey(ni.ref) ? engine.metas.get(ni.ref).getStr(Engine.Tag).map(t -> " tag " + t).orElse("") : "").append('\n'));
      });
      s.append("tasks:\n");
      engine.tasks.values().forEach(t -> s.append("  task #").append(t.id).append(" \"").append(t.ni.def.name).append("\" of #")
          .append(t.ni.pi.ref.processInstanceId()).append(" state ").append(t.state).append(" assignee ").append(t.assignee)
          .append(" result ").append(t.result).append('\n'));
      List<String> logLines = engine.eventLog.stream().map(e -> "  #" + e.processInstance().processInstanceId() + " " + e.description()).toList();
      if (!logLines.isEmpty()) s.append("event log:\n").append(String.join("\n", logLines)).append('\n');
    }
    return s.toString();
  }

  public void stop() {
    endpoint.setReceiver(null);
    container.close();
  }
}
