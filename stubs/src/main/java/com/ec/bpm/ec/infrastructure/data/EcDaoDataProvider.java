// Stand-in for the EC BPM platform: EC's class DAO: a query document over an EC class (table) run on the EC database into a ScreenDom.
package com.ec.bpm.ec.infrastructure.data;

import com.ec.bpm.BpmException;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;
import com.ec.eccore.util.xml.XMLFormatHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class EcDaoDataProvider {
  private final Connection conn;
  private final String functionalObjectId;

  public EcDaoDataProvider(Connection conn, String functionalObjectId) {
    this.conn = conn;
    this.functionalObjectId = functionalObjectId;
  }

  /** Query document: attributes to read, order, filters (a Collection value means "in"), an extra SQL condition, a row limit. */
  protected Document getQuery(String className, boolean distinct, List<String> attributes, List<String> orderBy,
      PropertyAccessor filter, String condition, Integer maxRows) {
    Document doc = DocumentHelper.createDocument();
    Element q = doc.addElement("query").addAttribute("class", name(className)).addAttribute("distinct", String.valueOf(distinct));
    if (functionalObjectId != null) q.addAttribute("view", functionalObjectId);
    if (maxRows != null) q.addAttribute("max_rows", maxRows.toString());
    if (attributes != null) attributes.forEach(a -> q.addElement("attribute").addAttribute("name", name(a)));
    if (orderBy != null) orderBy.forEach(a -> q.addElement("order").addAttribute("name", name(a)));
    if (filter != null) {
      for (Pair<String, Object> f : filter) {
        Element e = q.addElement("filter").addAttribute("name", name(f.first()));
        if (f.second() instanceof Collection<?> values) {
          e.addAttribute("list", "true");
          values.forEach(v -> e.addElement("value").setText(String.valueOf(v)));
        } else {
          e.addElement("value").setText(String.valueOf(f.second()));
        }
      }
    }
    if (condition != null) q.addElement("condition").setText(condition);
    return doc;
  }

  /** Runs the query document (params add equality filters) and returns the rows as <data><object><property/></object></data>. */
  protected ScreenDom<?> query(Document queryDom, PropertyAccessor params) {
    Element q = queryDom.getRootElement();
    String className = name(q.attributeValue("class"));
    List<String> attrs = new ArrayList<>();
    q.elements("attribute").forEach(a -> attrs.add(name(((Element) a).attributeValue("name"))));
    StringBuilder sql = new StringBuilder("select ").append("true".equals(q.attributeValue("distinct")) ? "distinct " : "")
        .append(attrs.isEmpty() ? "*" : String.join(", ", attrs)).append(" from ").append(className).append(" where 1 = 1");
    List<String> binds = new ArrayList<>();
    for (Object o : q.elements("filter")) {
      Element f = (Element) o;
      List<String> values = new ArrayList<>();
      f.elements("value").forEach(v -> values.add(((Element) v).getText()));
      sql.append(" and ").append(name(f.attributeValue("name")));
      if ("true".equals(f.attributeValue("list"))) {
        sql.append(values.isEmpty() ? " in (null)" : " in (" + String.join(", ", values.stream().map(v -> "?").toList()) + ")");
      } else {
        sql.append(" = ?");
      }
      binds.addAll(values);
    }
    if (params != null) {
      for (Pair<String, Object> p : params) {
        sql.append(" and ").append(name(p.first())).append(" = ?");
        binds.add(String.valueOf(p.second()));
      }
    }
    if (q.element("condition") != null) sql.append(" and (").append(q.elementText("condition")).append(")");
    List<String> order = new ArrayList<>();
    q.elements("order").forEach(a -> order.add(name(((Element) a).attributeValue("name"))));
    if (!order.isEmpty()) sql.append(" order by ").append(String.join(", ", order));

    XMLFormatHelper xml = new XMLFormatHelper();
    xml.createDocument();
    try (PreparedStatement st = conn.prepareStatement(sql.toString())) {
      for (int i = 0; i < binds.size(); i++) st.setString(i + 1, binds.get(i));
      if (q.attributeValue("max_rows") != null) st.setMaxRows(Integer.parseInt(q.attributeValue("max_rows")));
      try (ResultSet rs = st.executeQuery()) {
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
          Element object = xml.createObject(className, "unchanged");
          for (int i = 1; i <= md.getColumnCount(); i++) {
            Object v = rs.getObject(i);
            object.addElement("property").addAttribute("name", md.getColumnLabel(i).toUpperCase())
                .addAttribute("datavalue", v == null ? "" : v.toString());
          }
        }
      }
    } catch (SQLException e) {
      throw new BpmException("EC class query failed: " + sql, e);
    }
    ScreenDom<?> dom = new ScreenDom<>();
    dom.load(xml.getDocument());
    return dom;
  }

  private static String name(String identifier) {
    if (identifier == null || !identifier.matches("[A-Za-z_][A-Za-z0-9_$]*")) {
      throw new BpmException("Invalid EC class or attribute name '" + identifier + "'");
    }
    return identifier;
  }
}
