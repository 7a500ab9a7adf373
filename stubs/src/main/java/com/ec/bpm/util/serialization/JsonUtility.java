// Stand-in for the EC BPM platform: JSON writer/reader; toJson records concrete classes so fromJson round-trips them.
package com.ec.bpm.util.serialization;

import com.ec.bpm.Ref;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JsonUtility {
  private static final String Cls = "@class", Value = "@value", Items = "@items", Entries = "@entries";

  private JsonUtility() {}

  /** Typed JSON: objects carry their class ("@class"), so that fromJson gives back the same types. */
  public static String toJson(Object value) {
    StringBuilder sb = new StringBuilder();
    write(sb, value, true);
    return sb.toString();
  }

  /** Plain JSON (objects as their fields, no type information). */
  public static String toSimpleJson(Object value) {
    StringBuilder sb = new StringBuilder();
    write(sb, value, false);
    return sb.toString();
  }

  public static <T> T fromJson(String json, Class<T> type) {
    if (json == null || json.isBlank()) return null;
    Reader r = new Reader(json);
    Object v = decode(r.value());
    r.skipWs();
    if (r.pos < json.length()) throw new IllegalArgumentException("Trailing characters in JSON at " + r.pos);
    return type.cast(convert(v, type));
  }

  // ---- writing

  private static void write(StringBuilder sb, Object v, boolean typed) {
    if (v == null || v instanceof Boolean) sb.append(v);
    else if (v instanceof String || v instanceof Character) str(sb, v.toString());
    else if (v instanceof Long) sb.append(v);
    else if (v instanceof Number) {
      if (typed) tagged(sb, v, v.toString()); else sb.append(v);
    } else if (v instanceof Enum<?> e) {
      if (typed) tagged(sb, e.getDeclaringClass(), e.name()); else str(sb, e.name());
    } else if (v instanceof Date d) {
      if (typed) tagged(sb, v, String.valueOf(d.getTime()));
      else str(sb, DateTimeFormatter.ISO_INSTANT.format(d.toInstant()));
    } else if (v instanceof java.time.temporal.TemporalAccessor || v instanceof ZoneId || v instanceof java.time.Duration
        || v instanceof java.net.URI || v instanceof java.net.URL) {
      if (typed) tagged(sb, v, v.toString()); else str(sb, v.toString());
    } else if (v instanceof Ref ref) writeRef(sb, ref, typed);
    else if (v instanceof Map<?, ?> m) {
      if (!typed) {
        sb.append('{');
        String sep = "";
        for (Map.Entry<?, ?> e : m.entrySet()) {
          sb.append(sep);
          str(sb, String.valueOf(e.getKey()));
          sb.append(':');
          write(sb, e.getValue(), false);
          sep = ",";
        }
        sb.append('}');
        return;
      }
      sb.append("{\"" + Cls + "\":");
      str(sb, v.getClass().getName());
      sb.append(",\"" + Entries + "\":[");
      String sep = "";
      for (Map.Entry<?, ?> e : m.entrySet()) {
        sb.append(sep).append('[');
        write(sb, e.getKey(), true);
        sb.append(',');
        write(sb, e.getValue(), true);
        sb.append(']');
        sep = ",";
      }
      sb.append("]}");
    } else if (v instanceof Collection<?> c) {
      if (!typed || v.getClass() == ArrayList.class) array(sb, c, typed);
      else {
        sb.append("{\"" + Cls + "\":");
        str(sb, v.getClass().getName());
        sb.append(",\"" + Items + "\":");
        array(sb, c, true);
        sb.append('}');
      }
    } else if (v.getClass().isArray()) {
      List<Object> l = new ArrayList<>();
      for (int i = 0; i < Array.getLength(v); i++) l.add(Array.get(v, i));
      if (!typed) array(sb, l, false);
      else {
        sb.append("{\"" + Cls + "\":");
        str(sb, v.getClass().getName());
        sb.append(",\"" + Items + "\":");
        array(sb, l, true);
        sb.append('}');
      }
    } else {
      sb.append('{');
      String sep = "";
      if (typed) {
        sb.append("\"" + Cls + "\":");
        str(sb, v.getClass().getName());
        sep = ",";
      }
      for (Field f : fields(v.getClass(), Object.class)) {
        sb.append(sep);
        str(sb, f.getName());
        sb.append(':');
        write(sb, get(f, v), typed);
        sep = ",";
      }
      sb.append('}');
    }
  }

  /** {"@class":cls,"type":typeId,"id":[...],"name":name, extra fields of subclasses...}. */
  private static void writeRef(StringBuilder sb, Ref ref, boolean typed) {
    sb.append('{');
    if (typed) {
      sb.append("\"" + Cls + "\":");
      str(sb, ref.getClass().getName());
      sb.append(',');
    }
    sb.append("\"type\":");
    str(sb, ref.typeId());
    sb.append(",\"id\":");
    array(sb, java.util.Arrays.asList(ref.id().toArray()), typed);
    sb.append(",\"name\":");
    write(sb, ref.name(), typed);
    if (typed) {
      for (Field f : fields(ref.getClass(), Ref.class)) {
        sb.append(',');
        str(sb, f.getName());
        sb.append(':');
        write(sb, get(f, ref), true);
      }
    }
    sb.append('}');
  }

  private static void tagged(StringBuilder sb, Object typeOf, String value) {
    sb.append("{\"" + Cls + "\":");
    str(sb, (typeOf instanceof Class<?> c ? c : typeOf.getClass()).getName());
    sb.append(",\"" + Value + "\":");
    str(sb, value);
    sb.append('}');
  }

  private static void array(StringBuilder sb, Collection<?> c, boolean typed) {
    sb.append('[');
    String sep = "";
    for (Object o : c) {
      sb.append(sep);
      write(sb, o, typed);
      sep = ",";
    }
    sb.append(']');
  }

  private static void str(StringBuilder sb, String s) {
    sb.append('"');
    for (char ch : s.toCharArray()) {
      switch (ch) {
        case '"' -> sb.append("\\\"");
        case '\\' -> sb.append("\\\\");
        case '\n' -> sb.append("\\n");
        case '\r' -> sb.append("\\r");
        case '\t' -> sb.append("\\t");
        default -> {
          if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch)); else sb.append(ch);
        }
      }
    }
    sb.append('"');
  }

  // ---- reading: the parser gives Map (LinkedHashMap), List, String, Long, BigDecimal, Boolean, null; decode rebuilds types

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object decode(Object v) {
    if (v instanceof List<?> l) {
      List<Object> r = new ArrayList<>(l.size());
      for (Object o : l) r.add(decode(o));
      return r;
    }
    if (!(v instanceof Map<?, ?> m)) return v;
    Object cn = m.get(Cls);
    if (cn == null) {
      Map<String, Object> r = new LinkedHashMap<>();
      m.forEach((k, x) -> r.put((String) k, decode(x)));
      return r;
    }
    try {
      Class<?> c = Class.forName((String) cn, false, Thread.currentThread().getContextClassLoader() != null
          ? Thread.currentThread().getContextClassLoader() : JsonUtility.class.getClassLoader());
      if (m.containsKey(Value)) return scalar(c, (String) m.get(Value));
      if (m.containsKey(Entries)) {
        Map map = (Map) newInstance(c, LinkedHashMap::new);
        for (Object e : (List<?>) m.get(Entries)) map.put(decode(((List<?>) e).get(0)), decode(((List<?>) e).get(1)));
        return map;
      }
      if (c.isArray()) {
        List<?> items = (List<?>) m.get(Items);
        Object a = Array.newInstance(c.getComponentType(), items.size());
        for (int i = 0; i < items.size(); i++) Array.set(a, i, convert(decode(items.get(i)), c.getComponentType()));
        return a;
      }
      if (m.containsKey(Items)) {
        Collection coll = (Collection) newInstance(c, ArrayList::new);
        for (Object o : (List<?>) m.get(Items)) coll.add(decode(o));
        return coll;
      }
      Object obj = allocate(c);
      if (obj instanceof Ref) {
        Ref plain = new Ref((String) m.get("type"), ((List<?>) decode(m.get("id"))).toArray(), (String) m.get("name"));
        for (Field f : fields(Ref.class, Object.class)) f.set(obj, f.get(plain));
      }
      for (Field f : fields(c, obj instanceof Ref ? Ref.class : Object.class)) {
        if (m.containsKey(f.getName())) f.set(obj, convert(decode(m.get(f.getName())), f.getType()));
      }
      return obj;
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot read JSON object of class " + cn, e);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Object scalar(Class<?> c, String s) throws ReflectiveOperationException {
    if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, s);
    if (Date.class.isAssignableFrom(c)) return c.getConstructor(long.class).newInstance(Long.parseLong(s));
    if (c == BigDecimal.class) return new BigDecimal(s);
    if (ZoneId.class.isAssignableFrom(c)) return ZoneId.of(s);
    if (Number.class.isAssignableFrom(c)) return c.getMethod("valueOf", String.class).invoke(null, s);
    if (java.time.temporal.TemporalAccessor.class.isAssignableFrom(c) || c == java.time.Duration.class) {
      return c.getMethod("parse", CharSequence.class).invoke(null, s);
    }
    return c.getConstructor(String.class).newInstance(s);
  }

  /** Value converted to a field/target type (numbers to the declared number type, lists to arrays). */
  private static Object convert(Object v, Class<?> t) {
    if (v == null || t.isInstance(v)) return v;
    if (v instanceof Map<?, ?> m && t == Ref.class && m.get("id") instanceof List<?> id) {
      return new Ref((String) m.get("type"), id.toArray(), (String) m.get("name"));
    }
    if (v instanceof Number n) {
      if (t == int.class || t == Integer.class) return n.intValue();
      if (t == long.class || t == Long.class) return n.longValue();
      if (t == double.class || t == Double.class) return n.doubleValue();
      if (t == float.class || t == Float.class) return n.floatValue();
      if (t == short.class || t == Short.class) return n.shortValue();
      if (t == byte.class || t == Byte.class) return n.byteValue();
      if (t == BigDecimal.class) return new BigDecimal(n.toString());
    }
    if (v instanceof String s && t.isEnum()) {
      try {
        return scalar(t, s);
      } catch (ReflectiveOperationException e) {
        throw new IllegalArgumentException(e);
      }
    }
    if (v instanceof Boolean && t == boolean.class) return v;
    if (v instanceof List<?> l && t.isArray()) {
      Object a = Array.newInstance(t.getComponentType(), l.size());
      for (int i = 0; i < l.size(); i++) Array.set(a, i, convert(l.get(i), t.getComponentType()));
      return a;
    }
    return v;
  }

  private static Object newInstance(Class<?> c, java.util.function.Supplier<Object> fallback) throws ReflectiveOperationException {
    try {
      var ctor = c.getDeclaredConstructor();
      ctor.setAccessible(true);
      return ctor.newInstance();
    } catch (NoSuchMethodException | RuntimeException e) {
      return fallback.get();
    }
  }

  /** An instance made without running a constructor (the fields are then set from the JSON). */
  private static Object allocate(Class<?> c) throws ReflectiveOperationException {
    Class<?> u = Class.forName("sun.misc.Unsafe");
    Field f = u.getDeclaredField("theUnsafe");
    f.setAccessible(true);
    return u.getMethod("allocateInstance", Class.class).invoke(f.get(null), c);
  }

  /** Instance fields (not static/transient) declared from c up to, not including, stop. */
  private static List<Field> fields(Class<?> c, Class<?> stop) {
    List<Field> r = new ArrayList<>();
    for (Class<?> k = c; k != null && k != stop && k != Object.class; k = k.getSuperclass()) {
      for (Field f : k.getDeclaredFields()) {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
        if (r.stream().anyMatch(x -> x.getName().equals(f.getName()))) continue;
        f.setAccessible(true);
        r.add(f);
      }
    }
    if (stop == Object.class && c.getName().startsWith("java.")) throw new IllegalArgumentException("No JSON form for " + c.getName());
    return r;
  }

  private static Object get(Field f, Object o) {
    try {
      return f.get(o);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static final class Reader {
    final String s;
    int pos;

    Reader(String s) { this.s = s; }

    void skipWs() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

    Object value() {
      skipWs();
      if (pos >= s.length()) throw error("Unexpected end");
      char c = s.charAt(pos);
      if (c == '{') {
        pos++;
        Map<String, Object> m = new LinkedHashMap<>();
        skipWs();
        if (peek('}')) return m;
        do {
          skipWs();
          String k = string();
          skipWs();
          expect(':');
          m.put(k, value());
          skipWs();
        } while (peek(','));
        expect('}');
        return m;
      }
      if (c == '[') {
        pos++;
        List<Object> l = new ArrayList<>();
        skipWs();
        if (peek(']')) return l;
        do l.add(value()); while (skipAnd(','));
        skipWs();
        expect(']');
        return l;
      }
      if (c == '"') return string();
      if (s.startsWith("true", pos)) { pos += 4; return true; }
      if (s.startsWith("false", pos)) { pos += 5; return false; }
      if (s.startsWith("null", pos)) { pos += 4; return null; }
      int start = pos;
      while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) pos++;
      String num = s.substring(start, pos);
      if (num.isEmpty()) throw error("Unexpected character '" + c + "'");
      try {
        return Long.parseLong(num);
      } catch (NumberFormatException e) {
        return new BigDecimal(num);
      }
    }

    boolean skipAnd(char c) {
      skipWs();
      return peek(c);
    }

    boolean peek(char c) {
      if (pos < s.length() && s.charAt(pos) == c) {
        pos++;
        return true;
      }
      return false;
    }

    void expect(char c) {
      if (!peek(c)) throw error("Expected '" + c + "'");
    }

    String string() {
      expect('"');
      StringBuilder sb = new StringBuilder();
      while (pos < s.length() && s.charAt(pos) != '"') {
        char c = s.charAt(pos++);
        if (c != '\\') {
          sb.append(c);
          continue;
        }
        char e = s.charAt(pos++);
        switch (e) {
          case 'n' -> sb.append('\n');
          case 'r' -> sb.append('\r');
          case 't' -> sb.append('\t');
          case 'b' -> sb.append('\b');
          case 'f' -> sb.append('\f');
          case 'u' -> {
            sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
            pos += 4;
          }
          default -> sb.append(e);
        }
      }
      expect('"');
      return sb.toString();
    }

    IllegalArgumentException error(String msg) { return new IllegalArgumentException(msg + " at " + pos + " in JSON: " + s); }
  }
}
