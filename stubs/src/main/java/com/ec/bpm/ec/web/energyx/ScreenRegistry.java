// Stand-in for the EC BPM platform: the registered screens by their @ScreenPath.
package com.ec.bpm.ec.web.energyx;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScreenRegistry {
  private static final ScreenRegistry Default = new ScreenRegistry();
  private final Map<String, Class<? extends EcScreen>> screens = new LinkedHashMap<>();

  public static ScreenRegistry getDefault() { return Default; }

  public synchronized void register(Class<? extends EcScreen> screen) {
    ScreenPath path = screen.getAnnotation(ScreenPath.class);
    if (path == null) throw new IllegalArgumentException("Screen " + screen.getName() + " has no @ScreenPath");
    screens.put(path.value(), screen);
  }

  public synchronized EcScreenRef requireIdOf(Class<? extends EcScreen> screen) {
    return screens.entrySet().stream().filter(e -> e.getValue().equals(screen)).findFirst()
        .map(e -> new EcScreenRef(e.getKey()))
        .orElseThrow(() -> new IllegalArgumentException("Screen not registered: " + screen.getName()));
  }

  public synchronized List<EcScreenRef> all() {
    List<EcScreenRef> refs = new ArrayList<>();
    screens.keySet().forEach(p -> refs.add(new EcScreenRef(p)));
    return refs;
  }

  /** A new instance of the screen registered under that path (arguments after '?' are ignored). */
  public EcScreen require(String path) {
    String p = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
    Class<? extends EcScreen> screen;
    synchronized (this) { screen = screens.get(p); }
    if (screen == null) throw new IllegalArgumentException("No screen registered under " + p);
    try {
      return screen.getConstructor(EcScreenRef.class).newInstance(new EcScreenRef(p));
    } catch (InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create screen " + screen.getName(), e);
    }
  }
}
