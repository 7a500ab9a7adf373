/*
 * Stores tags and their name/value properties in two SQL tables: one row per tag, and one row per
 * property keyed by tag name. Each operation borrows a JDBC Connection from the current scope's
 * resource providers and runs the static statements declared below. Reads fetch the tag row first
 * and attach property rows only when that row exists. Writes try an update and fall back to an
 * insert, and a full persist replaces all of a tag's property rows. The system-reserved set lives
 * only in this instance's memory.
 */
package com.ec.bpm.ext.ec.domain.vtag.impl;

import com.ec.bpm.Ref;
import com.ec.bpm.ext.ec.domain.vtag.ITagRepository;
import com.ec.bpm.ext.ec.domain.vtag.Tag;
import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.infrastructure.domain.EntityRepositoryBase;
import com.ec.bpm.util.Guard;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.exceptions.NotImplementedException;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.SqlUpdate;
import com.ec.bpm.util.sql.TupleReader;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class TagRepositorySql extends EntityRepositoryBase<Tag> implements ITagRepository {

  /**
   * Builds the tag with an empty property set so that fillProperties can add the property rows
   * afterwards.
   */
  private static SqlQuery<Tag> getByTag = new SqlQuery<>(
    "select tag, description from bpm_viewer_tag where tag = ? order by tag",
      resultSet -> Tag.of(
        resultSet.getString("tag"),
        resultSet.getString("description"),
        PropertyAccessor.empty())
  );

  /**
   * Rows are sorted by tag and then by name, and fillProperties relies on that order to walk the
   * tags alongside the rows.
   */
  private static SqlQuery<Tuple> getPropByTags = new SqlQuery<>(
    "select tag, name, value from bpm_viewer_tag_att where tag in (?) order by tag, name",
    new TupleReader()
  );

  private static SqlUpdate insertTag = new SqlUpdate(
      "insert into bpm_viewer_tag (tag, description) values (?, ?)");

  private static SqlUpdate insertProp = new SqlUpdate(
      "insert into bpm_viewer_tag_att (tag, name, value) values (?, ?, ?)");

  private static SqlUpdate deleteProp = new SqlUpdate(
      "delete bpm_viewer_tag_att where tag = ? and name = ?");

  private static SqlUpdate updateTag = new SqlUpdate(
      "update bpm_viewer_tag set description = ? where tag = ?");

  private static SqlUpdate deleteByTag = new SqlUpdate(
      "delete from bpm_viewer_tag where tag = ?");

  private static SqlUpdate deleteAll = new SqlUpdate(
      "delete from bpm_viewer_tag");

  private static SqlUpdate deleteAllPropByTag = new SqlUpdate(
      "delete from bpm_viewer_tag_att where tag = ?");

  private static SqlUpdate deleteAllProp = new SqlUpdate(
      "delete from bpm_viewer_tag_att");

  /**
   * Marks and unmarks only change this set and never touch the database; remove also drops the ref
   * from it.
   */
  private Set<TagRef> systemTags;

  /**
   * Constructs an instance
   */
  public TagRepositorySql() {
    systemTags = new HashSet<>();
  }

  public Optional<Tag> get(Ref ref) {
    // The cast means any Ref that is not a TagRef fails with ClassCastException.
    TagRef tagRef = (TagRef)ref;
    return currentScope().resourceProviders().useAny(Connection.class,
      connection -> {
        // A null result skips the property query, and the method returns an empty Optional.
        Tag viewerTag = getByTag.getOne(connection, tagRef.tagName());
        if (viewerTag != null) {
          List<Tuple> props = getPropByTags.get(connection, tagRef.tagName());
          fillProperties(Arrays.asList(viewerTag), props);
        }
        return Optional.ofNullable(viewerTag);
      });
  }

  public boolean contains(Ref ref) {
      throw new NotImplementedException();
  }

  @Override
  public Tag remove(Ref ref) {
    TagRef tagRef = (TagRef)ref;
    // Looks up the tag before deleting anything so the removed value can still be returned once
    // its rows are gone.
    Tag removed = require(ref);
    // Property rows are deleted before the tag row, and each delete runs in its own consumeAny
    // call.
    currentScope().resourceProviders().consumeAny(Connection.class,
      connection -> deleteAllPropByTag.update(connection, tagRef.tagName()));
    currentScope().resourceProviders().consumeAny(Connection.class,
     connection -> deleteByTag.update(connection, tagRef.tagName()));
    systemTags.remove(tagRef);
    return removed;
  }

  @Override
  public void persist(Tag tag) {
    currentScope().resourceProviders().consumeAny(Connection.class, connection -> {
      // An update count above zero means the tag row already exists; for a new tag "x" the count
      // is 0, so "x" is inserted, and in both cases its properties are then rewritten.
      if (updateTag.update(connection, tag.description(), tag.name()) > 0) {
          refreshProperties(connection, tag.name(), tag.properties());

      } else {
        insertTag.update(connection, tag.name(), tag.description());
        refreshProperties(connection, tag.name(), tag.properties());

      }
    });
  }

  @Override
  public void persistWithoutProperties(Tag tag) {
    currentScope().resourceProviders().consumeAny(Connection.class, connection -> {
      // Uses the same update-or-insert step as persist but leaves the existing property rows as
      // they are.
      if (updateTag.update(connection, tag.description(), tag.name()) <= 0) {
        insertTag.update(connection, tag.name(), tag.description());
      }
    });
  }

  @Override
  public void markSystemReserved(TagRef ref) {
    Guard.argNotNull("ref", ref);
    systemTags.add(ref);
  }

  @Override
  public void unmarkSystemReserved(TagRef ref) {
    Guard.argNotNull("ref", ref);
    systemTags.remove(ref);
  }

  @Override
  public void setProperty(TagRef ref, String name, String value) {
    currentScope().resourceProviders().consumeAny(Connection.class, connection -> {
      // Deleting first makes a set act as a replace, and a null value leaves the property absent,
      // so setProperty(ref, "color", null) removes "color".
      deleteProp.update(connection, ref.tagName(), name);
      if (value != null) {
        insertProp.update(connection, ref.tagName(), name, value);
      }
    });
  }

  /**
   * Removes any existing properties that may have existed then reinserts the current property set
   * to reflect the new values
   * @param connection database connection
   * @param tag tag being updated
   * @param prop current property set
   */
  private void refreshProperties(Connection connection, String tag, PropertyAccessor prop) {
    // Deleting all rows before inserting each name means any name missing from prop disappears
    // from the table.
    deleteAllPropByTag.update(connection, tag);
    for (String name: prop.names()) {
      insertProp.update(connection, tag, name, prop.get(name));
    }
  }

  /**
   * Assigns each property row to the tag it belongs to.
   * @param tags  tags, ordered by tag name
   * @param props property rows (tag, name, value), ordered by tag name
   */
  private void fillProperties(List<Tag> tags, List<Tuple> props) {
    int tagIdx = 0;
    for (Tuple p: props) {
      String t = p.getString(0);
      String n = p.getString(1);
      String v = p.getString(2);
      // Advances until the row's tag name matches; since both lists are sorted by tag name, the
      // index only moves forward, so with tags [a, b] and rows (a,x), (b,y) the first row stays at
      // index 0 and the second moves to 1.
      while(!t.equals(tags.get(tagIdx).ref().tagName())) {
        tagIdx++;
      }
      tags.get(tagIdx).properties().set(n, v);
    }
  }

}
