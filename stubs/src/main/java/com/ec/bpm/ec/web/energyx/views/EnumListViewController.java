// Stand-in for the EC BPM platform: popup list of the constants of an enum (argument enum_class), with their display texts.
package com.ec.bpm.ec.web.energyx.views;

import com.ec.bpm.ec.web.energyx.Constraint;
import com.ec.bpm.ec.web.energyx.EcController;
import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.screens.ListPopup;
import com.ec.bpm.infrastructure.event.Event;
import com.ec.bpm.infrastructure.event.Handles;
import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.infrastructure.web.View;
import com.ec.bpm.infrastructure.web.ViewException;
import com.ec.bpm.infrastructure.web.commands.LoadView;
import com.ec.bpm.infrastructure.web.events.ViewLoaded;
import com.ec.bpm.infrastructure.web.events.ViewModelUpdated;
import com.ec.bpm.util.ui.annotations.DisplayText;
import com.ec.bpm.util.ui.annotations.UiAnnotations;
import com.ec.bpm.util.ui.energyx.EcPresentationMeta;
import com.ec.bpm.util.ui.energyx.components.PopupDependencyBuilder;
import com.ec.bpm.util.ui.energyx.components.Table;
import com.ec.bpm.util.ui.energyx.components.TableColumn;
import com.ec.bpm.util.ui.energyx.components.TableColumnFactory;
import com.ec.bpm.util.ui.energyx.components.TableRow;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class EnumListViewController extends EcController<List<Enum>> {
  public static final String Id = "controller/Uzkgl+pX";
  public static final String ArgEnumClass = "enum_class";

  public EnumListViewController(Request request) { super(request); }

  public static void configureAsPopup(EcPresentationMeta meta, Class<? extends Enum<?>> enumType, String returnSelectionTo) {
    meta.setPopupCache(true);
    meta.setPopupUrl(ListPopup.getPopupUrl(Id));
    meta.setPopupReturnColumn("text");
    meta.setPopupDependency(PopupDependencyBuilder.join(
        PopupDependencyBuilder.assignSelection("name", returnSelectionTo),
        PopupDependencyBuilder.offerRetrieveArg(ArgEnumClass, new Constraint(enumType.getName()).getIndicator())));
  }

  @Override public View<List<Enum>> createView() { return new EnumListView(requestedViewRef()); }

  @Handles(LoadView.class)
  public List<Event> handle(LoadView command) {
    String className = request().getParameters().requireStr(ArgEnumClass);
    Class<?> type;
    try {
      type = Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new ViewException("Unknown enum '" + className + "'", "Check the popup's enum_class", e);
    }
    if (!type.isEnum()) throw new ViewException("'" + className + "' is not an enum", "Check the popup's enum_class");
    List<Enum> model = Arrays.asList((Enum[]) type.getEnumConstants());
    View<List<Enum>> view = createView();
    view.pushData(model);
    return Arrays.asList(new ViewModelUpdated(requestedViewRef(), model), new ViewLoaded(view));
  }

  /** Columns name (the constant) and text (its @DisplayText, else the constant). */
  static class EnumListView extends TableViewBase<Enum> {
    private TableColumn nameColumn, textColumn;
    private Class<?> type;

    EnumListView(EcViewRef ref) { super(ref); }

    @Override protected void initTable(Table table) {
      table.addColumn(nameColumn = TableColumnFactory.createReadOnly("name", "Value"));
      table.addColumn(textColumn = TableColumnFactory.createReadOnly("text", "Name", 200));
    }

    @Override protected Enum fromRow(TableRow row) {
      String name = nameColumn.getStringOnRow(row);
      return type == null || name == null || name.isEmpty() ? null : Enum.valueOf((Class) type, name);
    }

    @Override protected TableRow toRow(Enum item) {
      type = item.getDeclaringClass();
      String text = item.toString();
      try {
        DisplayText t = type.getField(item.name()).getAnnotation(DisplayText.class);
        if (t != null) text = UiAnnotations.text(t.baseName(), t.key());
      } catch (NoSuchFieldException e) {
        // constants are public fields; keep the name
      }
      return new TableRow().addCell(nameColumn.createCell(item.name())).addCell(textColumn.createCell(text));
    }
  }
}
