// Stand-in for the EC BPM platform: makes the common kinds of table columns.
package com.ec.bpm.util.ui.energyx.components;

import java.util.function.Function;

public final class TableColumnFactory {
  public static TableColumn createText(String name, String label) { return new TableColumn(name, label); }

  public static TableColumn createText(String name, String label, int width, boolean mandatory) {
    return createText(name, label).withWidth(width).withMandatory(mandatory);
  }

  public static TableColumn createReadOnly(String name, String label) { return createText(name, label).withEditable(false); }

  public static TableColumn createReadOnly(String name, String label, int width) { return createReadOnly(name, label).withWidth(width); }

  public static TableColumn createHidden(String name) { return createReadOnly(name, "").withVisible(false); }

  public static <T> ObjectColumn<T> createHiddenObject(String name, Function<String, T> parse, Function<T, String> format) {
    ObjectColumn<T> c = new ObjectColumn<>(name, "", parse, format);
    c.withEditable(false).withVisible(false);
    return c;
  }

  public static CheckboxColumn createCheckbox(String name, String label) { return new CheckboxColumn(name, label); }

  public static IconColumn createIcon(String name) { return new IconColumn(name); }

  public static NumberColumn createNumber(String name, String label) { return new NumberColumn(name, label); }

  public static DateTimeColumn createDateTime(String name, String label, String format) { return new DateTimeColumn(name, label, format); }

  public static LinkColumn createLink(String name, String label, int width) {
    LinkColumn c = new LinkColumn(name, label);
    c.withWidth(width);
    return c;
  }
}
