// Stand-in for the EC BPM platform: builds a popup's dependency string ("a=b;c=?d").
package com.ec.bpm.util.ui.energyx.components;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

public final class PopupDependencyBuilder {
  /** The popup row's column `popupColumn` is written to the target column/field. */
  public static String assignSelection(String popupColumn, String target) { return target + "=" + popupColumn; }

  /** The popup request gets argument `name` from the value named by the indicator (IViewValue.getIndicator()). */
  public static String offerRetrieveArg(String name, String indicator) { return "?" + name + "=" + indicator; }

  public static String join(String... dependencies) {
    return Arrays.stream(dependencies).filter(Objects::nonNull).filter(d -> !d.isEmpty()).collect(Collectors.joining(";"));
  }
}
