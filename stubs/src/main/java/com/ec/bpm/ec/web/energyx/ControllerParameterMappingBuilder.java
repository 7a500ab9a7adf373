// Stand-in for the EC BPM platform: builds how a screenlet's request parameters come from the screen.
package com.ec.bpm.ec.web.energyx;

import com.ec.bpm.infrastructure.web.Request;
import com.ec.bpm.util.PropertyAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public class ControllerParameterMappingBuilder {
  private final Mapping mapping = new Mapping();

  public static ControllerParameterMappingBuilder create() { return new ControllerParameterMappingBuilder(); }

  public ControllerParameterMappingBuilder withMapping(String parameter, IViewValue value) {
    mapping.entries.add(new Object[]{parameter, value});
    return this;
  }

  public ControllerParameterMappingBuilder withMapping(Function<Request, PropertyAccessor> parameters) {
    mapping.entries.add(new Object[]{null, parameters});
    return this;
  }

  public Mapping get() { return mapping; }

  /** The mappings in declaration order; later ones overwrite earlier ones of the same name. */
  public static final class Mapping {
    public static final Mapping None = new Mapping();
    private final List<Object[]> entries = new ArrayList<>();

    /** Parameters for the screenlet: screen = the screen's request, selected(screenlet, column) = value there ("" if none). */
    @SuppressWarnings("unchecked")
    public PropertyAccessor resolve(Request screen, BiFunction<String, String, Object> selected) {
      PropertyAccessor result = PropertyAccessor.empty();
      for (Object[] e : entries) {
        if (e[0] == null) {
          PropertyAccessor more = ((Function<Request, PropertyAccessor>) e[1]).apply(screen);
          if (more != null) result.setAll(more);
        } else {
          Object v = ((IViewValue) e[1]).valueIn(screen, selected);
          result.set((String) e[0], v == null ? "" : v);
        }
      }
      return result;
    }

    @Override public String toString() {
      StringBuilder sb = new StringBuilder();
      for (Object[] e : entries) sb.append(sb.length() == 0 ? "" : ", ").append(e[0] == null ? "(function)" : e[0] + "<-" + e[1]);
      return sb.toString();
    }
  }
}
