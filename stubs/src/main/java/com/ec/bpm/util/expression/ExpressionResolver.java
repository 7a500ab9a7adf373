// Stand-in for the EC BPM platform: resolves "${...}" expressions (variables, member paths, literals, aliased static methods).
package com.ec.bpm.util.expression;

import com.ec.bpm.BpmException;
import com.ec.bpm.infrastructure.sandbox.Scope;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.Pair;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Text is returned as is unless it holds "${expr}". A text that is exactly one "${expr}" gives the expression's value,
 * otherwise each "${expr}" is replaced by its value as text. expr: 'text' | "text" | number | true | false | null |
 * name (a variable) | alias(args...) | expr.member | expr.method(args...) | expr[expr].
 */
public class ExpressionResolver {
  private static final ThreadLocal<Scope> Current = new ThreadLocal<>();
  private final Map<String, Method> methods = new HashMap<>();

  public void addMethodAlias(String alias, Method method) {
    if (method == null || !Modifier.isStatic(method.getModifiers())) throw new IllegalArgumentException("Alias '" + alias + "' needs a static method");
    methods.put(alias, method);
  }

  /** The scope of the resolution running on this thread (for aliased methods that need services). */
  public static Scope currentScope() {
    Scope s = Current.get();
    if (s == null) throw new IllegalStateException("No expression is being resolved on this thread");
    return s;
  }

  private Object resolve(Scope scope, String text, PropertyAccessor vars) {
    if (text == null || !text.contains("${")) return text;
    Scope previous = Current.get();
    Current.set(scope);
    try {
      List<Object> parts = new ArrayList<>();
      int i = 0;
      while (i < text.length()) {
        int start = text.indexOf("${", i);
        if (start < 0) {
          parts.add(text.substring(i));
          break;
        }
        if (start > i) parts.add(text.substring(i, start));
        Parser p = new Parser(text, start + 2, vars);
        Object v = p.expression();
        p.skipWs();
        if (p.pos >= text.length() || text.charAt(p.pos) != '}') throw p.error("'}' expected");
        parts.add(new Object[] {v});
        i = p.pos + 1;
      }
      if (parts.size() == 1 && parts.get(0) instanceof Object[] only) return only[0];
      StringBuilder sb = new StringBuilder();
      for (Object o : parts) {
        Object v = o instanceof Object[] a ? a[0] : o;
        if (v != null) sb.append(v);
      }
      return sb.toString();
    } finally {
      if (previous == null) Current.remove(); else Current.set(previous);
    }
  }

  /** The expression's value as text; def when it is null. */
  public String resolveAsString(Scope scope, String text, PropertyAccessor vars, String def) {
    Object v = resolve(scope, text, vars);
    return v == null ? def : v.toString();
  }

  /** Each property resolved (text values only; others are kept); a null result becomes def. */
  public PropertyAccessor resolveAll(Scope scope, PropertyAccessor properties, PropertyAccessor vars, Object def) {
    PropertyAccessor r = PropertyAccessor.ofSize(properties == null ? 0 : properties.size());
    if (properties == null) return r;
    for (Pair<String, Object> p : properties) {
      Object v = p.second() instanceof String s ? resolve(scope, s, vars) : p.second();
      r.set(p.first(), v == null ? def : v);
    }
    return r;
  }

  private final class Parser {
    final String s;
    final PropertyAccessor vars;
    int pos;

    Parser(String s, int pos, PropertyAccessor vars) {
      this.s = s;
      this.pos = pos;
      this.vars = vars;
    }

    void skipWs() { while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++; }

    boolean take(char c) {
      skipWs();
      if (pos < s.length() && s.charAt(pos) == c) {
        pos++;
        return true;
      }
      return false;
    }

    Object expression() {
      Object v = primary();
      while (true) {
        if (take('.')) {
          String name = ident();
          v = take('(') ? invoke(v, name, args()) : member(v, name);
        } else if (take('[')) {
          Object key = expression();
          if (!take(']')) throw error("']' expected");
          v = index(v, key);
        } else return v;
      }
    }

    Object primary() {
      skipWs();
      if (pos >= s.length()) throw error("expression expected");
      char c = s.charAt(pos);
      if (c == '\'' || c == '"') {
        int end = s.indexOf(c, pos + 1);
        if (end < 0) throw error("unterminated text");
        String t = s.substring(pos + 1, end);
        pos = end + 1;
        return t;
      }
      if (c == '(') {
        pos++;
        Object v = expression();
        if (!take(')')) throw error("')' expected");
        return v;
      }
      if (Character.isDigit(c) || c == '-') {
        int start = pos++;
        while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
        BigDecimal d = new BigDecimal(s.substring(start, pos));
        return d.scale() <= 0 ? (Object) d.longValueExact() : d;
      }
      String name = ident();
      switch (name) {
        case "true": return true;
        case "false": return false;
        case "null": return null;
        default:
      }
      if (take('(')) {
        Method m = methods.get(name);
        if (m == null) throw error("unknown method '" + name + "'");
        return call(m, null, args());
      }
      return vars == null ? null : vars.get(name).orElse(null);
    }

    String ident() {
      skipWs();
      int start = pos;
      while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_' || s.charAt(pos) == '$')) pos++;
      if (start == pos) throw error("name expected");
      return s.substring(start, pos);
    }

    List<Object> args() {
      List<Object> args = new ArrayList<>();
      if (take(')')) return args;
      do args.add(expression()); while (take(','));
      if (!take(')')) throw error("')' expected");
      return args;
    }

    BpmException error(String msg) { return new BpmException("Expression error at " + pos + " in '" + s + "': " + msg); }
  }

  private static Object index(Object v, Object key) {
    if (v instanceof List<?> l && key instanceof Number n) return l.get(n.intValue());
    if (v != null && v.getClass().isArray() && key instanceof Number n) return java.lang.reflect.Array.get(v, n.intValue());
    return member(v, String.valueOf(key));
  }

  /** A map entry, a property, or the value of a no-arg method name()/getName()/isName(). */
  private static Object member(Object v, String name) {
    if (v == null) return null;
    if (v instanceof Map<?, ?> m) return m.get(name);
    if (v instanceof PropertyAccessor p) return p.get(name).orElse(null);
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (String n : new String[] {name, "get" + cap, "is" + cap}) {
      try {
        Method m = v.getClass().getMethod(n);
        m.setAccessible(true);
        Object r = m.invoke(v);
        return r instanceof Optional<?> o ? o.orElse(null) : r;
      } catch (NoSuchMethodException e) {
        // try the next form
      } catch (ReflectiveOperationException e) {
        throw new BpmException("Cannot read '" + name + "' of " + v, e);
      }
    }
    throw new BpmException("No member '" + name + "' in " + v.getClass().getName());
  }

  private static Object invoke(Object target, String name, List<Object> args) {
    if (target == null) return null;
    for (Method m : target.getClass().getMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == args.size()) return call(m, target, args);
    }
    throw new BpmException("No method '" + name + "' with " + args.size() + " arguments in " + target.getClass().getName());
  }

  private static Object call(Method m, Object target, List<Object> args) {
    Class<?>[] types = m.getParameterTypes();
    if (types.length != args.size()) throw new BpmException("Method " + m.getName() + " takes " + types.length + " arguments");
    Object[] a = new Object[types.length];
    for (int i = 0; i < a.length; i++) a[i] = convert(args.get(i), types[i]);
    try {
      m.setAccessible(true);
      return m.invoke(target, a);
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw e.getCause() instanceof RuntimeException r ? r : new BpmException("Method " + m.getName() + " failed", e.getCause());
    } catch (IllegalAccessException e) {
      throw new BpmException("Cannot call " + m.getName(), e);
    }
  }

  private static Object convert(Object v, Class<?> t) {
    if (v == null || t.isInstance(v)) return v;
    if (t == String.class) return v.toString();
    if (v instanceof Number || v instanceof String) {
      BigDecimal d = new BigDecimal(v.toString().trim());
      if (t == long.class || t == Long.class) return d.longValue();
      if (t == int.class || t == Integer.class) return d.intValue();
      if (t == double.class || t == Double.class) return d.doubleValue();
      if (t == BigDecimal.class) return d;
    }
    if ((t == boolean.class || t == Boolean.class) && v instanceof String s) return Boolean.parseBoolean(s);
    return v;
  }
}
