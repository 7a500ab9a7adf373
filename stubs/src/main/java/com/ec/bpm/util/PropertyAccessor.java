// Stand-in for the EC BPM platform: ordered name/value properties with typed Optional getters.
package com.ec.bpm.util;

import com.ec.bpm.util.model.Pair;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;

public class PropertyAccessor implements Iterable<Pair<String, Object>>, Cloneable {
  private final Map<String, Object> values;
  private final boolean readOnly;

  private PropertyAccessor(Map<String, Object> values, boolean readOnly) {
    this.values = values;
    this.readOnly = readOnly;
  }

  public static PropertyAccessor empty() { return new PropertyAccessor(new LinkedHashMap<>(), false); }
  public static PropertyAccessor ofSize(int size) { return new PropertyAccessor(new LinkedHashMap<>(Math.max(size, 4)), false); }

  /** From name, value, name, value... */
  public static PropertyAccessor build(Object... nameValues) {
    PropertyAccessor p = ofSize(nameValues.length / 2);
    for (int i = 0; i + 1 < nameValues.length; i += 2) p.set((String) nameValues[i], nameValues[i + 1]);
    return p;
  }

  public static PropertyAccessor as(Map<String, ?> map) {
    PropertyAccessor p = ofSize(map == null ? 0 : map.size());
    if (map != null) p.setAll(map);
    return p;
  }

  public Optional<Object> get(String name) { return Optional.ofNullable(values.get(name)); }
  public Optional<String> getStr(String name) { return get(name).map(Object::toString); }
  public Optional<Integer> getInt(String name) { return number(name).map(Number::intValue); }
  public Optional<Long> getLong(String name) { return number(name).map(Number::longValue); }
  /** A blank value (an empty field of a screen) reads as no number. */
  private Optional<Number> number(String name) { return get(name).filter(v -> !v.toString().isBlank()).map(PropertyAccessor::toNumber); }
  public Optional<Boolean> getBool(String name) { return get(name).map(PropertyAccessor::toBool); }
  public Optional<URL> getUrl(String name) { return get(name).map(PropertyAccessor::toUrl); }

  public Object require(String name) { return get(name).orElseThrow(() -> missing(name)); }
  public String requireStr(String name) { return getStr(name).orElseThrow(() -> missing(name)); }
  public int requireInt(String name) { return getInt(name).orElseThrow(() -> missing(name)); }
  public long requireLong(String name) { return getLong(name).orElseThrow(() -> missing(name)); }

  public void requireAll(String... names) {
    for (String n : names) require(n);
  }

  public PropertyAccessor set(String name, Object value) {
    checkWritable();
    values.put(name, value);
    return this;
  }

  public PropertyAccessor setAll(PropertyAccessor other) {
    if (other != null) setAll(other.values);
    return this;
  }

  public PropertyAccessor setAll(Map<String, ?> map) {
    checkWritable();
    if (map != null) values.putAll(map);
    return this;
  }

  public Optional<Object> remove(String name) {
    checkWritable();
    return Optional.ofNullable(values.remove(name));
  }

  public boolean contains(String name) { return values.containsKey(name); }
  public Set<String> names() { return values.keySet(); }
  public int size() { return values.size(); }
  public boolean isEmpty() { return values.isEmpty(); }
  public Map<String, Object> toMap() { return new LinkedHashMap<>(values); }
  public PropertyAccessor copy() { return clone(); }

  /** Copies the value of property from to property to. */
  public PropertyAccessor copy(String from, String to) { return set(to, values.get(from)); }

  /** Removes the properties whose value is null or an empty string. */
  public PropertyAccessor removeEmptyItems() {
    checkWritable();
    values.values().removeIf(v -> v == null || v instanceof String s && s.isEmpty());
    return this;
  }

  /** Sets value for each of the names that has no value. */
  public PropertyAccessor setDefault(Collection<String> names, Object value) {
    checkWritable();
    for (String n : names) if (values.get(n) == null) values.put(n, value);
    return this;
  }

  public PropertyAccessor removeWithPrefix(String prefix) {
    checkWritable();
    values.keySet().removeIf(k -> k.startsWith(prefix));
    return this;
  }
  public PropertyAccessor asReadOnly() { return new PropertyAccessor(values, true); }

  @Override public PropertyAccessor clone() { return new PropertyAccessor(new LinkedHashMap<>(values), false); }

  /** The properties whose names start with prefix; the prefix is kept in the names only if keepPrefix. */
  public PropertyAccessor filter(String prefix, boolean keepPrefix) {
    return as(Maps.getEntriesWithPrefix(values, prefix, keepPrefix));
  }

  @Override public Iterator<Pair<String, Object>> iterator() {
    return values.entrySet().stream().map(e -> new Pair<>(e.getKey(), e.getValue())).iterator();
  }

  @Override public boolean equals(Object o) { return o instanceof PropertyAccessor p && values.equals(p.values); }
  @Override public int hashCode() { return values.hashCode(); }
  @Override public String toString() { return values.toString(); }

  private void checkWritable() {
    if (readOnly) throw new UnsupportedOperationException("The properties are read-only");
  }

  private static NoSuchElementException missing(String name) {
    return new NoSuchElementException("Required property '" + name + "' is missing");
  }

  private static Number toNumber(Object v) {
    return v instanceof Number n ? n : new BigDecimal(v.toString().trim());
  }

  private static Boolean toBool(Object v) {
    if (v instanceof Boolean b) return b;
    String s = v.toString().trim();
    return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("Y") || s.equalsIgnoreCase("yes") || s.equals("1");
  }

  private static URL toUrl(Object v) {
    try {
      return v instanceof URL u ? u : new URL(v.toString());
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException("Not a URL: " + v, e);
    }
  }
}
