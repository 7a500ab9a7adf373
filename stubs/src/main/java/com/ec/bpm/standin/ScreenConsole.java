// Stand-in for the EC application server: the EC web client as text: opens a screen's screenlets, edits, saves, clicks, popups.
package com.ec.bpm.standin;

import com.ec.bpm.ec.web.energyx.ActionButtonScreenletInfo;
import com.ec.bpm.ec.web.energyx.EcClientInfo;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcOperationScope;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcViewOperation;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.NavigatorScreenletInfo;
import com.ec.bpm.ec.web.energyx.NavigatorViewBase;
import com.ec.bpm.ec.web.energyx.ScreenRegistry;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.UpdateViewModel;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.ec.web.energyx.views.CreateDefaultTableViewRowModel;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;
import com.ec.bpm.ec.web.energyx.views.TableViewRowModelCreated;
import com.ec.bpm.infrastructure.container.Container;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.sandbox.ISandbox;
import com.ec.bpm.infrastructure.web.Client;
import com.ec.bpm.infrastructure.web.Controller;
import com.ec.bpm.infrastructure.web.ControllerRegistry;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewOperation;
import com.ec.bpm.infrastructure.web.ViewOperationContext;
import com.ec.bpm.infrastructure.web.ViewScope;
import com.ec.bpm.infrastructure.web.commands.ControllerActionExecuted;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.CommandFailed;
import com.ec.bpm.infrastructure.web.events.DomainCommandRequest;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.infrastructure.web.events.ViewRefreshRequired;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.PresentationAttributes;
import com.ec.bpm.util.ui.energyx.components.Form;
import com.ec.bpm.util.ui.energyx.components.FormField;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableCell;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@SuppressWarnings({"rawtypes", "unchecked"})
class ScreenConsole {
  private static final String RequestProperties = "REQUEST_PROPERTIES";
  private final Supplier<Container> container;
  StringBuilder out = new StringBuilder();
  private EcScreen screen;
  private Request request;
  private Client client;
  private final Map<String, Part> parts = new LinkedHashMap<>();

  ScreenConsole(Supplier<Container> container) { this.container = container; }

  /** A screenlet of the open screen: its controller and scope, loaded view and model, selected row (0: none). */
  private static class Part {
    final ScreenletInfo info;
    final Set<String> reads = new HashSet<>();
    Controller controller;
    ViewScope scope;
    View view;
    Object model;
    int selected;
    String problem;
    boolean refresh;

    Part(ScreenletInfo info) { this.info = info; }

    String name() { return info.name(); }
    boolean loaded() { return view != null && problem == null; }
  }

  /** Opens a registered screen (URL arguments after '?', percent escapes decoded, and arg=value), loads and prints each of its views. */
  void open(String path, PropertyAccessor args, boolean popup) {
    PropertyAccessor params = PropertyAccessor.empty();
    if (path.contains("?")) {
      for (String kv : path.substring(path.indexOf('?') + 1).split("&")) {
        if (kv.indexOf('=') > 0) params.set(kv.substring(0, kv.indexOf('=')), unescape(kv.substring(kv.indexOf('=') + 1)));
      }
    }
    params.setAll(args);
    EcScreen opened = ScreenRegistry.getDefault().require(path);
    close();
    out.append("screen ").append(opened.ref().path()).append(params.isEmpty() ? "" : " " + params).append('\n');
    params.set(RequestProperties, params.toMap());
    screen = opened;
    client = new Client("ec", PropertyAccessor.build("time_zone", ZoneId.systemDefault(), EcClientInfo.Popup, popup));
    request = new Request(opened.ref(), client, params);
    opened.screenlets().forEach(i -> parts.put(i.name(), new Part(i)));
    for (Part p : parts.values()) {
      if (p.info instanceof ViewScreenletInfo) {
        load(p);
        print(p);
      }
    }
    String buttons = parts.values().stream().filter(p -> p.info instanceof ActionButtonScreenletInfo).map(Part::name).collect(Collectors.joining(", "));
    if (!buttons.isEmpty()) out.append("buttons: ").append(buttons).append('\n');
  }

  /** Decodes the percent escapes of a URL argument; a '+' stays, as controller ids hold it. */
  static String unescape(String value) {
    return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
  }

  /** Closes the scopes of the open screen. */
  void close() {
    parts.values().forEach(p -> { if (p.scope != null) p.scope.close(); });
    parts.clear();
    screen = null;
  }

  /** Prints a screenlet, a table with the cells of its hidden columns too; without a name, every view. */
  void show(String name) {
    if (name != null) {
      Part p = part(name);
      print(p);
      Table t = p.view == null ? null : tableOf(p.view);
      for (int i = 0; t != null && t.columns().stream().anyMatch(c -> !c.isVisible()) && i < t.rows().size(); i++) {
        TableRow r = t.rows().get(i);
        out.append("   hidden ").append(i + 1).append(". ").append(t.columns().stream().filter(c -> !c.isVisible())
            .map(c -> c.name() + "=" + (r.cell(c.name()) == null ? "" : r.cell(c.name()))).collect(Collectors.joining(" | "))).append('\n');
      }
    }
    else parts.values().stream().filter(p -> p.info instanceof ViewScreenletInfo).forEach(this::print);
  }

  void select(String name, int row) {
    Part p = loaded(name);
    requireTable(p).row(row);
    p.selected = row;
    out.append("selected row ").append(row).append(" of ").append(name).append('\n');
    reload(p, false);
  }

  /** Sets cells of a row (or of a new row the controller makes; `new` alone only makes it) or fields of a form; `column.text=` sets a popup text. */
  void edit(String name, String row, PropertyAccessor values) {
    Part p = loaded(name);
    Table table = tableOf(p.view);
    Form form = p.view instanceof FormViewBase f ? f.form() : null;
    if (values.isEmpty() && !"new".equals(row)) throw new IllegalArgumentException("missing <column>=<value>");
    if (table != null) {
      if (row == null) throw new IllegalArgumentException("missing row (a number or new)");
      TableRow r;
      if (row.equals("new")) {
        int before = table.rows().size();
        handle(p, new CreateDefaultTableViewRowModel(p.scope.request().viewRef()));
        if (table.rows().size() == before) throw new IllegalStateException(name + " made no new row");
        p.selected = table.rows().size();
        r = table.row(p.selected);
      } else {
        r = table.row(Integer.parseInt(row));
      }
      for (String n : values.names()) {
        String v = values.getStr(n).orElse("");
        if (n.endsWith(".text")) {
          String c = n.substring(0, n.length() - 5);
          TableCell cell = r.cell(c);
          table.edit(r, c, cell == null ? "" : cell.value(), v);
        } else {
          table.edit(r, n, v, null);
        }
      }
    } else if (form != null) {
      for (String n : values.names()) {
        String v = values.getStr(n).orElse("");
        if (n.endsWith(".text")) {
          FormField f = form.field(n.substring(0, n.length() - 5));
          form.edit(n.substring(0, n.length() - 5), f == null ? "" : f.value(), v);
        } else {
          form.edit(n, v, null);
        }
      }
    } else {
      throw new IllegalArgumentException(name + " shows neither a table nor a form");
    }
    print(p);
  }

  void delete(String name, int row) {
    Part p = loaded(name);
    Table table = requireTable(p);
    TableRow r = table.row(row);
    if (r.status() == TableRow.Status.Added) table.rows().remove(r);
    else r.setStatus(TableRow.Status.Deleted);
    print(p);
  }

  /** Saves a table's edited rows (SaveTableViewModel), a form (its model) or a navigator (UpdateViewModel); then reloads. */
  void save(String name) {
    Part p = loaded(name);
    List<String> missing = missingMandatory(p.view);
    if (!missing.isEmpty()) {
      out.append(String.join(", ", missing)).append(missing.size() == 1 ? " is" : " are").append(" required; not saved, the edits stay\n");
      return;
    }
    Event cmd;
    if (p.view instanceof NavigatorViewBase n) cmd = new UpdateViewModel(n.ref(), n.modelOf());
    else if (p.view instanceof TableViewBase t) cmd = t.toSaveCommand();
    else if (p.view instanceof FormViewBase f) cmd = f.toSaveCommand();
    else throw new IllegalArgumentException(name + " cannot be saved");
    if (!handle(p, cmd)) {
      out.append("not saved; the edits stay\n");
      return;
    }
    reload(p, true);
  }

  /** The mandatory columns of added or changed rows, or the mandatory form fields, that are empty: EC's client sends no save then. */
  private static List<String> missingMandatory(View view) {
    List<String> missing = new ArrayList<>();
    Table t = tableOf(view);
    for (int i = 0; t != null && i < t.rows().size(); i++) {
      TableRow r = t.rows().get(i);
      if (r.status() != TableRow.Status.Added && r.status() != TableRow.Status.Updated) continue;
      for (TableColumn c : t.columns()) {
        if ("true".equals(c.meta().get("datarequired")) && Strings.isNullOrEmpty(c.getStringOnRow(r))) missing.add("row " + (i + 1) + " column '" + c.name() + "'");
      }
    }
    if (t == null && view instanceof FormViewBase f) {
      f.form().groups().forEach(g -> g.fields().stream().filter(x -> "true".equals(x.get("datarequired")) && Strings.isNullOrEmpty(x.value()))
          .forEach(x -> missing.add("field '" + x.name() + "'")));
    }
    return missing;
  }

  /** Performs the button's operation: the i-th of the target's contextual actions for the selected (or changed) rows. */
  void click(String name) {
    if (!(part(name).info instanceof ActionButtonScreenletInfo b)) throw new IllegalArgumentException(name + " is not a button");
    Part t = part(b.target());
    if (!(t.info instanceof ViewScreenletInfo)) {
      t = parts.values().stream().filter(p -> p.info instanceof ViewScreenletInfo && b.target().equals(p.info.parent())).findFirst().orElse(t);
    }
    Part target = loaded(t.name());
    if (!(target.controller instanceof EcController<?> c)) throw new IllegalArgumentException(target.name() + " has no EC controller");
    Object context = contextOf(target, EcOperationScope.SelectedRows);
    ViewOperation op = operation(target, c, b, context);
    if (op instanceof EcViewOperation e && e.operationScope() == EcOperationScope.ChangedRows) {
      context = contextOf(target, EcOperationScope.ChangedRows);
      op = operation(target, c, b, context);
    }
    out.append("operation ").append(op).append(op instanceof EcViewOperation e && e.confirmText() != null ? " (confirmed: " + e.confirmText() + ")" : "")
        .append('\n');
    ViewOperation o = op;
    ViewOperationContext ctx = new ViewOperationContext(target.scope.request().viewRef(), context);
    List<Event> events = sandbox().run(target.scope, () -> new ArrayList<>(o.perform(target.scope, ctx)));
    sandbox().run(target.scope, () -> loop(target, events));
    if (target.refresh) reload(target, true);
  }

  /**
   * Opens a registered controller in the list popup, or the popup of a table cell (row, column) or form field; a popup row
   * number after the column or field picks that row as the user does: the popup's dependencies assign its columns
   * (`target_POPUP`: a display text) and its return column becomes the display text of the cell or field.
   */
  void popup(String first, List<String> more, PropertyAccessor args) {
    String url;
    PropertyAccessor params = PropertyAccessor.empty();
    Part p = null;
    TableRow row = null;
    Form form = null;
    String picked = null, deps = null, returned = null;
    int pick = 0;
    if (ControllerRegistry.getDefault().ids().contains(first)) {
      url = ListPopup.getPopupUrl(first);
    } else if (screen != null && parts.containsKey(first)) {
      p = loaded(first);
      Table table = tableOf(p.view);
      PresentationAttributes<?> meta, cellMeta;
      Map<String, String> origin = new LinkedHashMap<>();
      if (more.size() > (table != null ? 2 : 1) && more.get(more.size() - 1).matches("\\d+")) {
        pick = Integer.parseInt(more.get(more.size() - 1));
        more = more.subList(0, more.size() - 1);
      }
      if (table != null) {
        if (more.size() < 2) throw new IllegalArgumentException("missing row and column");
        TableRow r = row = table.row(Integer.parseInt(more.get(0)));
        if (table.column(picked = more.get(1)) == null) throw new IllegalArgumentException("No column '" + more.get(1) + "'");
        meta = table.column(more.get(1)).meta();
        cellMeta = r.cell(more.get(1)) == null ? null : r.cell(more.get(1)).meta();
        r.cells().forEach(c -> origin.put(c.column(), c.value()));
      } else if (p.view instanceof FormViewBase f) {
        FormField field = f.form().field(more.isEmpty() ? "" : more.get(more.size() - 1));
        if (field == null) throw new IllegalArgumentException("missing or unknown field of " + first);
        form = f.form();
        picked = field.name();
        meta = field;
        cellMeta = field.additionalMeta;
        f.form().groups().forEach(g -> g.fields().forEach(x -> origin.put(x.name(), x.value())));
      } else {
        throw new IllegalArgumentException(first + " shows neither a table nor a form");
      }
      url = cellMeta != null && cellMeta.get("popupurl") != null ? cellMeta.get("popupurl") : meta.get("popupurl");
      deps = cellMeta != null && cellMeta.get("popupdependency") != null ? cellMeta.get("popupdependency") : meta.get("popupdependency");
      returned = cellMeta != null && cellMeta.get("popupreturncolumn") != null ? cellMeta.get("popupreturncolumn") : meta.get("popupreturncolumn");
      if (url == null) throw new IllegalArgumentException("no popup there");
      for (String d : deps == null ? new String[0] : deps.split(";")) {
        if (d.startsWith("?") && d.indexOf('=') > 1) params.set(d.substring(1, d.indexOf('=')), valueOf(d.substring(d.indexOf('=') + 1), origin));
      }
      out.append("popup ").append(url).append(deps == null ? "" : " (" + deps + ")").append('\n');
    } else {
      throw new IllegalArgumentException("'" + first + "' is neither a registered controller nor a screenlet of the open screen");
    }
    ScreenConsole popup = new ScreenConsole(container);
    popup.out = out;
    try {
      popup.open(url, params.setAll(args), true);
      if (pick > 0) {
        Part list = popup.parts.values().stream().filter(q -> q.loaded() && tableOf(q.view) != null).findFirst()
            .orElseThrow(() -> new IllegalStateException("the popup shows no list to pick from"));
        TableRow chosen = tableOf(list.view).row(pick);
        for (String d : deps == null ? new String[0] : deps.split(";")) {
          int eq = d.indexOf('=');
          if (d.startsWith("?") || eq < 1) continue;
          String target = d.substring(0, eq), value = chosen.cell(d.substring(eq + 1)) == null ? "" : chosen.cell(d.substring(eq + 1)).value();
          if (target.endsWith("_POPUP")) assign(row, form, target.substring(0, target.length() - 6), null, value);
          else assign(row, form, target, value, null);
        }
        if (returned != null && chosen.cell(returned) != null) assign(row, form, picked, null, chosen.cell(returned).value());
        out.append("picked row ").append(pick).append('\n');
        print(p);
      }
    } finally {
      popup.close();
    }
  }

  /** Sets a cell of the row (even a hidden one) or a field of the form; a null value or text keeps the old one. */
  private static void assign(TableRow row, Form form, String name, String value, String text) {
    if (row != null) {
      TableCell c = row.cell(name);
      row.edit(name, value != null ? value : c == null || c.value() == null ? "" : c.value(), text);
    } else if (form.field(name) != null) {
      if (value != null) form.field(name).setValue(value);
      if (text != null) form.field(name).setPopupText(text);
    }
  }

  /** The value a popup dependency's indicator names: 'constant', $column of the origin row, screenlet.column, @screen argument. */
  private Object valueOf(String indicator, Map<String, String> origin) {
    if (indicator.length() > 1 && indicator.startsWith("'") && indicator.endsWith("'")) return indicator.substring(1, indicator.length() - 1);
    if (indicator.startsWith("$")) return origin.get(indicator.substring(1)) == null ? "" : origin.get(indicator.substring(1));
    if (indicator.startsWith("@")) return request.getParameters().get(indicator.substring(1)).orElse("");
    int dot = indicator.indexOf('.');
    Object v = dot > 0 ? selected(indicator.substring(0, dot), indicator.substring(dot + 1), new HashSet<>()) : indicator;
    return v == null ? "" : v;
  }

  private ViewOperation operation(Part target, EcController<?> c, ActionButtonScreenletInfo b, Object context) {
    List<ViewOperation> ops = sandbox().run(target.scope, () -> c.contextualActions(b.group(), context));
    if (b.index() >= ops.size()) throw new IllegalStateException(b.name() + ": " + target.name() + " offers " + ops.size() + " operation(s) " + ops);
    return ops.get(b.index());
  }

  /** Models of the selected (or changed) rows of a table, else the view's model. */
  private Object contextOf(Part p, EcOperationScope scope) {
    if (!(p.view instanceof TableViewBase t)) return p.model;
    List<Object> models = new ArrayList<>();
    List<TableRow> rows = t.table().rows();
    for (int i = 0; i < rows.size(); i++) {
      boolean in = scope == EcOperationScope.ChangedRows ? rows.get(i).status() != TableRow.Status.Unchanged : i + 1 == p.selected;
      if (in) models.add(t.modelOf(rows.get(i)));
    }
    return models;
  }

  /** Loads a screenlet: request from its mapping, new controller (a navigator keeps its own), init, LoadView. */
  private void load(Part p) {
    ViewScreenletInfo info = (ViewScreenletInfo) p.info;
    boolean keep = info instanceof NavigatorScreenletInfo && p.controller != null;
    if (!keep && p.scope != null) p.scope.close();
    p.view = null;
    p.model = null;
    p.problem = null;
    p.refresh = false;
    try {
      Set<String> missing = new LinkedHashSet<>();
      p.reads.clear();
      PropertyAccessor params = info.mapping().resolve(request, (s, c) -> {
        p.reads.add(s);
        return selected(s, c, missing);
      });
      Part up = viewParent(p);
      if (up != null && (!up.loaded() || tableOf(up.view) != null && up.selected == 0)) missing.add(up.name());
      if (!missing.isEmpty()) {
        p.problem = "not loaded: no row selected in " + String.join(", ", missing);
        return;
      }
      EcViewRef ref = screen.viewRef(p.name());
      if (!keep) {
        Request r = new Request(ref, client, params);
        p.scope = new ViewScope(sandbox().current(), r);
        p.controller = null;
        Controller c = info.createController(p.scope, r);
        sandbox().run(p.scope, () -> {
          c.init(p.scope);
          return null;
        });
        p.controller = c;
      }
      handle(p, new LoadView(ref));
      if (p.view == null) p.problem = "no view loaded";
      Table t = tableOf(p.view);
      if (t != null) p.selected = t.rows().isEmpty() ? 0 : p.selected < 1 || p.selected > t.rows().size() ? 1 : p.selected;
    } catch (Exception | LinkageError | AssertionError e) {
      p.problem = "error: " + AppServer.describe(e);
    }
  }

  /** Reloads the screenlet (if self) and every screenlet fed from it, printing them. */
  private void reload(Part from, boolean self) {
    Set<String> changed = new HashSet<>();
    changed.add(from.name());
    if (self) {
      load(from);
      print(from);
    }
    for (Part q : parts.values()) {
      if (q == from || !(q.info instanceof ViewScreenletInfo)) continue;
      Part up = viewParent(q);
      if (up != null && changed.contains(up.name()) || q.reads.stream().anyMatch(changed::contains)) {
        load(q);
        print(q);
        changed.add(q.name());
      }
    }
  }

  /** Dispatches a command to the screenlet's controller in its view scope; false when a requested domain command failed. */
  private boolean handle(Part p, Event command) {
    return sandbox().run(p.scope, () -> loop(p, p.controller.dispatch(command)));
  }

  /** Feeds each event to the view scope's extensions and to the controller, keeps views and models, prints the rest. */
  private boolean loop(Part p, List<Event> first) {
    List<Event> queue = new ArrayList<>(first);
    boolean ok = true;
    for (int i = 0; i < queue.size(); i++) {
      if (i > 1000) throw new IllegalStateException("more than 1000 events from " + p.name());
      Event e = queue.get(i);
      if (e instanceof ViewLoaded l) p.view = l.view();
      else if (e instanceof ViewModelUpdated m) p.model = m.getModel();
      else if (e instanceof TableViewRowModelCreated c && p.view instanceof TableViewBase t) t.pushNewRow(c.getModel());
      else if (e instanceof ViewRefreshRequired) p.refresh = true;
      else if (!(e instanceof DomainCommandRequest || e instanceof ControllerActionExecuted)) {
        out.append("  ").append(e).append('\n');
        ok &= !(e instanceof CommandFailed);
      }
      queue.addAll(p.scope.publish(e));
      queue.addAll(p.controller.dispatch(e));
    }
    return ok;
  }

  /** The value of a column in the selected row of a screenlet's table, or of a field of its form; null (and missing) if none. */
  private Object selected(String name, String column, Set<String> missing) {
    Part src = parts.get(name);
    if (src == null) return "";
    if (!src.loaded()) {
      missing.add(name);
      return null;
    }
    Table t = tableOf(src.view);
    if (t != null) {
      if (src.selected == 0) {
        missing.add(name);
        return null;
      }
      TableCell c = t.row(src.selected).cell(column);
      return c == null ? "" : c.value();
    }
    FormField f = src.view instanceof FormViewBase v ? v.form().field(column) : null;
    return f == null ? "" : f.value();
  }

  private Part viewParent(Part p) {
    for (String n = p.info.parent(); n != null; ) {
      Part q = parts.get(n);
      if (q == null) return null;
      if (q.info instanceof ViewScreenletInfo) return q;
      n = q.info.parent();
    }
    return null;
  }

  private void print(Part p) {
    out.append("== ").append(p.name());
    if (p.problem != null || p.view == null) {
      out.append(": ").append(p.problem == null ? "not loaded" : p.problem).append('\n');
      return;
    }
    PropertyAccessor params = p.scope.request().getParameters().copy();
    params.remove(RequestProperties);
    out.append(" (").append(p.controller.getClass().getSimpleName()).append(params.isEmpty() ? "" : " " + params).append(')');
    if (tableOf(p.view) != null && p.selected > 0) out.append(" selected row ").append(p.selected);
    String text = p.view.toString();
    out.append('\n').append(text).append(text.endsWith("\n") ? "" : "\n");
  }

  /** The table of a table view (TableViewBase or any view with a table() method), else null. */
  private static Table tableOf(Object view) {
    if (view == null) return null;
    if (view instanceof TableViewBase t) return t.table();
    try {
      Method m = view.getClass().getMethod("table");
      m.setAccessible(true);
      return m.invoke(view) instanceof Table t ? t : null;
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  private Table requireTable(Part p) {
    Table t = tableOf(p.view);
    if (t == null) throw new IllegalArgumentException(p.name() + " shows no table");
    return t;
  }

  private Part part(String name) {
    if (screen == null) throw new IllegalStateException("no screen is open (open <screen path>)");
    Part p = parts.get(name);
    if (p == null) throw new IllegalArgumentException("No screenlet '" + name + "' on " + screen.ref().path() + "; screenlets: " + parts.keySet());
    return p;
  }

  private Part loaded(String name) {
    Part p = part(name);
    if (!(p.info instanceof ViewScreenletInfo)) throw new IllegalArgumentException(name + " is a " + p.info.getClass().getSimpleName() + ", not a view");
    if (!p.loaded()) throw new IllegalStateException(name + " is " + (p.problem == null ? "not loaded" : p.problem));
    return p;
  }

  private ISandbox sandbox() {
    Container c = container.get();
    if (c == null) throw new IllegalStateException("EC BPM is not configured on this server (no endpoint urls in the settings)");
    return c.sandbox().get();
  }
}
