// Stand-in for the EC application server: loads the settings, opens the EC database, starts BootstrapEc and runs typed commands.
package com.ec.bpm.standin;

import com.ec.bpm.domain.procaction.ProcessActionRef;
import com.ec.bpm.domain.procaction.commands.ExecuteProcessAction;
import com.ec.bpm.domain.procaction.events.ProcessActionCompleted;
import com.ec.bpm.domain.procaction.events.ProcessActionCompletedWithWarning;
import com.ec.bpm.domain.procaction.events.ProcessActionEvent;
import com.ec.bpm.domain.procaction.events.ProcessActionFailed;
import com.ec.bpm.ec.infrastructure.services.ECClientInProcess;
import com.ec.bpm.ec.infrastructure.services.IECClient;
import com.ec.bpm.ec.util.actionxml.ActionBuilder;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.ScreenRegistry;
import com.ec.bpm.ext.ec.BootstrapEc;
import com.ec.bpm.ext.ec.actions.RunAppBusinessAction;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.domain.IDomainSupport;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.web.ControllerRegistry;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.standin.bpm.BpmServer;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.eccore.controller.event.BusinessAction;
import com.ec.eccore.controller.event.SchedulerUserEvent;
import com.ec.eccore.controller.event.UserEvent;
import com.ec.eccore.controller.event.UserEventResponse;
import com.ec.eccore.controller.event.ViewEvent;
import com.ec.eccore.model.AbstractWebModel;
import com.ec.eccore.model.DocumentModel;
import com.ec.eccore.util.download.IDownloadContent;
import com.ec.eccore.util.session.ECSessionContext;
import com.ec.eccore.util.sql.ConnectionFactory;
import com.ec.eccore.util.transform.IDocumentTransformer;
import com.ec.frmw.scheduler.model.ActionInstance;
import com.ec.frmw.scheduler.model.ScheduleHistory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.h2.tools.RunScript;

public class AppServer {
  private static final Logger log = Logger.getLogger(AppServer.class);
  static final UUID MainId = UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000");

  private final BootstrapEc bootstrap = new BootstrapEc();
  private final ScreenConsole screens = new ScreenConsole(this::container);
  private final List<ProcessActionEvent> actionEvents = new ArrayList<>();
  private Connection database;
  private BpmServer bpm;
  private StringBuilder out;
  private boolean recording;

  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("usage: AppServer <settings file>");
      return;
    }
    AppServer server = start(args[0]);
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      if (line.equals("quit")) break;
      System.out.print(server.execute(line));
      System.out.flush();
    }
    server.stop();
  }

  /** Boots as the EC server does: settings into the system properties, EC database, BPM server, BootstrapEc.cdiStart(). */
  public static AppServer start(String settingsFile) {
    AppServer server = new AppServer();
    Properties settings = new Properties();
    try (Reader r = new FileReader(settingsFile, StandardCharsets.UTF_8)) {
      settings.load(r);
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read settings " + settingsFile + ": " + e.getMessage(), e);
    }
    settings.stringPropertyNames().forEach(n -> System.setProperty(n, settings.getProperty(n).trim()));
    try {
      server.database = ConnectionFactory.getConnection();
      for (String script : new String[] {"db/ec_tables.sql", "db/schema.sql", "db/plsql.sql"}) {
        try (InputStream in = AppServer.class.getClassLoader().getResourceAsStream(script)) {
          if (in == null) throw new IllegalStateException("No " + script + " on the class path");
          RunScript.execute(server.database, new InputStreamReader(in, StandardCharsets.UTF_8));
        }
      }
      server.database.commit();
    } catch (Exception e) {
      throw new IllegalStateException("Cannot open the EC database " + System.getProperty("ecbpm.ec.db.url") + ": " + e.getMessage(), e);
    }
    try {
      server.bpm = BpmServer.start(Path.of(System.getProperty("ecbpm.standin.bpmn.dir", "stubs/bpmn")));
    } catch (RuntimeException e) {
      log.warn("BPM server stand-in not started: " + e.getMessage());
    }
    SmsGateway.install();
    server.bootstrap.cdiStart();
    Container c = server.container();
    if (c != null) c.sandbox().get().current().services().require(IDomainSupport.class).register(server.new ActionEventRecorder());
    System.out.print(server.execute("screens"));
    return server;
  }

  /** The EC BPM container BootstrapEc configured, or null when EC BPM is not configured. */
  Container container() {
    Container c = BootstrapEc.getOrCreate().container();
    return c != null && ContainerManager.instance().find(MainId).contains(c) ? c : null;
  }

  /** Stops as the server does: BootstrapEc.cdiShutdown(), then the BPM server and the database. */
  public void stop() {
    screens.close();
    bootstrap.cdiShutdown();
    ContainerManager.instance().find(MainId).forEach(c -> ContainerManager.instance().closeAndRemove(c.ref()));
    if (bpm != null) bpm.stop();
    try {
      database.close();
    } catch (Exception e) {
      log.warn("Cannot close the EC database: " + e.getMessage());
    }
  }

  /** Runs one command line; returns what it printed (a mistake gives a message, never an exception). */
  public String execute(String commandLine) {
    out = new StringBuilder();
    screens.out = out;
    List<String> words = words(commandLine);
    if (words.isEmpty()) return "";
    String cmd = words.remove(0);
    List<String> plain = new ArrayList<>();
    PropertyAccessor args = PropertyAccessor.empty();
    for (String w : words) {
      int eq = w.indexOf('=');
      if (eq > 0 && w.lastIndexOf('?', eq) < 0) args.set(w.substring(0, eq), w.substring(eq + 1));
      else plain.add(w);
    }
    try {
      switch (cmd) {
        case "screens" -> {
          List<EcScreenRef> all = ScreenRegistry.getDefault().all();
          out.append("screens (").append(all.size()).append("):\n");
          all.forEach(s -> out.append("  ").append(s.path()).append('\n'));
          out.append("controllers (").append(ControllerRegistry.getDefault().ids().size()).append("):\n");
          ControllerRegistry.getDefault().ids().forEach(id -> out.append("  ").append(id).append('\n'));
        }
        case "open" -> {
          args.names().forEach(n -> args.set(n, ScreenConsole.unescape(args.getStr(n).orElse(""))));
          screens.open(need(plain, 0, "screen path"), args, false);
        }
        case "show" -> screens.show(plain.isEmpty() ? null : plain.get(0));
        case "select" -> screens.select(need(plain, 0, "screenlet"), number(need(plain, 1, "row")));
        case "edit" -> screens.edit(need(plain, 0, "screenlet"), plain.size() > 1 ? plain.get(1) : null, args);
        case "delete" -> screens.delete(need(plain, 0, "screenlet"), number(need(plain, 1, "row")));
        case "save" -> screens.save(need(plain, 0, "screenlet"));
        case "click" -> screens.click(need(plain, 0, "button screenlet"));
        case "popup" -> screens.popup(need(plain, 0, "controller id or screenlet"), plain.subList(1, plain.size()), args);
        case "action" -> action(need(plain, 0, "handler class"), args);
        case "app" -> app(need(plain, 0, "class"), plain.size() > 1 ? plain.get(1) : null, args);
        case "deploy" -> out.append(bpm().deploy(Path.of(need(plain, 0, "bpmn file")))).append('\n');
        case "bpm" -> out.append(bpm().describe()).append('\n');
        case "model" -> model(need(plain, 0, "class"), args);
        case "transform" -> transform(need(plain, 0, "class"), need(plain, 1, "xml file"), args);
        case "download" -> download(need(plain, 0, "class"), args);
        case "quit" -> {
          stop();
          out.append("stopped\n");
        }
        default -> out.append("unknown command '").append(cmd).append("'; commands: screens | open <screen path> [arg=value…] | show [screenlet]"
            + " | select <screenlet> <row> | edit <screenlet> <row|new> <column>=<value>… | delete <screenlet> <row> | save <screenlet>"
            + " | click <button screenlet> | popup <controller id> [arg=value…] | popup <screenlet> [row] <column|field> [pick row] | action <handler class> [arg=value…]"
            + " | app <class> [data.xml] [arg=value…] | deploy <bpmn file> | bpm | model <class> [arg=value…]"
            + " | transform <class> <xml file> [arg=value…] | download <class> [arg=value…] | quit\n");
      }
    } catch (Exception | LinkageError | AssertionError e) {
      log.debug("Command failed: " + commandLine, e);
      out.append("error: ").append(describe(e)).append('\n');
    }
    return out.toString();
  }

  /** Posts the platform's ExecuteProcessAction through IDomainSupport and prints the events it published. */
  private void action(String handler, PropertyAccessor args) {
    Container c = requireContainer();
    synchronized (actionEvents) {
      actionEvents.clear();
      recording = true;
      try {
        c.sandbox().get().current().services().require(IDomainSupport.class)
            .post(new ExecuteProcessAction(new ProcessActionRef(handler), args, PropertyAccessor.empty(), null, null));
      } finally {
        recording = false;
      }
      for (ProcessActionEvent e : actionEvents) {
        out.append(e.getClass().getSimpleName());
        if (e instanceof ProcessActionCompleted d) out.append(" results=").append(d.results()).append(d.message() == null ? "" : " message=" + d.message());
        if (e instanceof ProcessActionCompletedWithWarning w) out.append(" results=").append(w.results()).append(" warning=").append(w.message());
        if (e instanceof ProcessActionFailed f) out.append(" error=").append(describe(f.exception()));
        out.append('\n');
      }
      actionEvents.clear();
    }
  }

  /** Runs an IApp through RunAppBusinessAction, or a business action, as EC does: a user event handled by IECClient. */
  private void app(String className, String dataFile, PropertyAccessor args) throws Exception {
    Class<?> type = Class.forName(className);
    PropertyAccessor config = args.copy();
    Class<?> action = type;
    if (IApp.class.isAssignableFrom(type)) {
      action = RunAppBusinessAction.class;
      config = PropertyAccessor.build(RunAppBusinessAction.AppClassName, className).setAll(args);
    } else if (!BusinessAction.class.isAssignableFrom(type)) {
      throw new IllegalArgumentException(className + " is neither an IApp nor an EC business action");
    }
    Document data = dataFile == null ? null : new SAXReader().read(Path.of(dataFile).toFile());
    UserEvent event = action == type && args.contains("BUSINESS_ACTION_NO") ? scheduled(action, args)
        : new UserEvent(ECSessionContext.getCurrentPrincipal(), new ActionBuilder().actionClass(action).arguments(config).build(), args.toMap(), data);
    Container c = container();
    IECClient client = c == null ? new ECClientInProcess() : c.sandbox().get().current().services().require(IECClient.class);
    UserEventResponse response = client.handleEvent(event);
    out.append("response: ").append(response).append('\n');
  }

  /** The event the EC scheduler gives a business action it runs for a one-time schedule of business action BUSINESS_ACTION_NO (other args: its config). */
  private UserEvent scheduled(Class<?> action, PropertyAccessor args) throws java.sql.SQLException {
    PropertyAccessor config = args.copy();
    String no = config.remove("BUSINESS_ACTION_NO").orElseThrow().toString();
    java.util.Map<String, String> values = new java.util.LinkedHashMap<>();
    config.names().forEach(n -> values.put(n, config.getStr(n).orElse(null)));
    try (java.sql.PreparedStatement st = database.prepareStatement("select name, jbpm_process_name from business_action where business_action_no = ?")) {
      st.setString(1, no);
      try (java.sql.ResultSet rs = st.executeQuery()) {
        if (!rs.next()) throw new IllegalArgumentException("no business action " + no);
        java.security.Principal user = ECSessionContext.getCurrentPrincipal();
        ScheduleHistory run = new ScheduleHistory(new ScheduleHistory.Schedule(ScheduleHistory.recorded().size() + 1, rs.getString(1), user.getName(),
            List.of(new ActionInstance(no, rs.getString(1), rs.getString(2), values))));
        ScheduleHistory.recorded().add(run);
        return new SchedulerUserEvent(user, new ActionBuilder().actionClass(action).arguments(config).build(), config.toMap(), run);
      }
    }
  }

  /** An EC document model initialised with a view event carrying the arguments (each declared as a model <arg>). */
  private void model(String className, PropertyAccessor args) throws Exception {
    Object model = Class.forName(className).getDeclaredConstructor().newInstance();
    if (!(model instanceof AbstractWebModel web) || !(model instanceof DocumentModel doc)) {
      throw new IllegalArgumentException(className + " is not an EC document model");
    }
    Element config = DocumentHelper.createElement("model").addAttribute("class", className);
    args.names().forEach(n -> config.addElement("arg").addAttribute("name", n));
    web.init(new ViewEvent(ECSessionContext.getCurrentPrincipal(), args.toMap(), config));
    print(doc.toDocument());
  }

  private void transform(String className, String xmlFile, PropertyAccessor args) throws Exception {
    Object t = Class.forName(className).getDeclaredConstructor().newInstance();
    if (!(t instanceof IDocumentTransformer transformer)) throw new IllegalArgumentException(className + " is not an EC document transformer");
    Document data = new SAXReader().read(Path.of(xmlFile).toFile());
    print(transformer.transform(data, args.toMap(), new ViewEvent(ECSessionContext.getCurrentPrincipal(), args.toMap(), null)));
  }

  private void download(String className, PropertyAccessor args) throws Exception {
    Object d = Class.forName(className).getDeclaredConstructor().newInstance();
    if (!(d instanceof IDownloadContent content)) throw new IllegalArgumentException(className + " is not an EC download content");
    try {
      content.init(args.toMap());
      out.append("content type: ").append(content.getContentType()).append('\n');
      out.append("content disposition: ").append(content.getContentDisposition()).append('\n');
      try (InputStream in = content.getInputStream()) {
        out.append(in == null ? "(no content)" : new String(in.readAllBytes(), StandardCharsets.UTF_8)).append('\n');
      }
    } finally {
      content.cleanup();
    }
  }

  private void print(Document document) throws IOException {
    if (document == null) {
      out.append("(no document)\n");
      return;
    }
    StringWriter w = new StringWriter();
    XMLWriter writer = new XMLWriter(w, OutputFormat.createPrettyPrint());
    writer.write(document);
    writer.flush();
    out.append(w).append('\n');
  }

  private BpmServer bpm() {
    if (bpm == null) throw new IllegalStateException("the BPM server stand-in is not running");
    return bpm;
  }

  private Container requireContainer() {
    Container c = container();
    if (c == null) throw new IllegalStateException("EC BPM is not configured on this server (no endpoint urls in the settings)");
    return c;
  }

  /** Message of an error, with its causes and where the innermost one was thrown. */
  static String describe(Throwable e) {
    StringBuilder sb = new StringBuilder();
    for (Throwable t = e; t != null && sb.length() < 600; t = t.getCause() == t ? null : t.getCause()) {
      if (sb.length() > 0) sb.append("; caused by ");
      sb.append(t instanceof ViewException v ? v.toShortUiString() : t.getClass().getSimpleName() + (t.getMessage() == null ? "" : ": " + t.getMessage()));
    }
    Throwable root = e;
    while (root.getCause() != null && root.getCause() != root) root = root.getCause();
    for (StackTraceElement s : root.getStackTrace()) {
      if (s.getClassName().matches("com\\.ec\\.bpm\\.standin\\.(AppServer|ScreenConsole).*")) break;
      if (!s.getClassName().startsWith("java.") && !s.getClassName().startsWith("jdk.")) {
        return sb.append(" (at ").append(s.getClassName().replaceAll(".*\\.", "")).append('.').append(s.getMethodName())
            .append(':').append(s.getLineNumber()).append(')').toString();
      }
    }
    return sb.toString();
  }

  private static String need(List<String> words, int i, String what) {
    if (words.size() <= i) throw new IllegalArgumentException("missing " + what);
    return words.get(i);
  }

  private static int number(String s) {
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("'" + s + "' is not a row number");
    }
  }

  /** Splits at blanks, except inside "quotes" opening a word or value (name="a b"; dropped) and inside {…} or […] (JSON). */
  static List<String> words(String line) {
    List<String> words = new ArrayList<>();
    StringBuilder w = new StringBuilder();
    boolean quoted = false, word = false;
    int depth = 0;
    for (char ch : line.toCharArray()) {
      if (quoted) {
        if (ch == '"') quoted = false;
        else w.append(ch);
      } else if (ch == '"' && depth == 0 && (w.length() == 0 || w.charAt(w.length() - 1) == '=')) {
        quoted = word = true;
      } else if (Character.isWhitespace(ch) && depth == 0) {
        if (word) words.add(w.toString());
        w.setLength(0);
        word = false;
      } else {
        depth = Math.max(0, depth + (ch == '{' || ch == '[' ? 1 : ch == '}' || ch == ']' ? -1 : 0));
        w.append(ch);
        word = true;
      }
    }
    if (word) words.add(w.toString());
    return words;
  }

  /** Keeps the process-action events an `action` command publishes. */
  class ActionEventRecorder {
    @Accepts(ProcessActionEvent.class)
    void accept(ProcessActionEvent event) {
      synchronized (actionEvents) {
        if (recording) actionEvents.add(event);
      }
    }
  }
}
