/*
 * Answers viewer-tag read queries from two sources: SQL tables holding tags and their attribute
 * rows, and in-memory state built from events, namely the system-reserved tag set and the property
 * descriptions. Tag queries run inside a connection taken from the current scope. They load the
 * tag rows, optionally merge in attribute rows, then stamp each tag's reserved flag from the set.
 * Property queries never touch the database.
 */
package com.ec.bpm.ext.ec.domain.vtag.impl.read;

import com.ec.bpm.ext.ec.domain.vtag.TagRef;
import com.ec.bpm.ext.ec.domain.vtag.events.PropertyDefined;
import com.ec.bpm.ext.ec.domain.vtag.events.PropertyUndefined;
import com.ec.bpm.ext.ec.domain.vtag.events.SystemReservedMarked;
import com.ec.bpm.ext.ec.domain.vtag.events.SystemReservedUnmarked;
import com.ec.bpm.ext.ec.domain.vtag.read.PropertyDescription;
import com.ec.bpm.ext.ec.domain.vtag.read.ViewerTagInfo;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.DescribeProperty;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllProperties;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetAllViewerTags;
import com.ec.bpm.ext.ec.domain.vtag.read.queries.GetViewerTags;
import com.ec.bpm.infrastructure.domain.DomainMessageHandlerBase;
import com.ec.bpm.infrastructure.event.Accepts;
import com.ec.bpm.infrastructure.event.Answers;
import com.ec.bpm.util.ObjCollection;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.model.Tuple;
import com.ec.bpm.util.sql.SqlQuery;
import com.ec.bpm.util.sql.TupleReader;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class ReadSideSql extends DomainMessageHandlerBase {

    /**
     * The row mapper builds each tag with systemReserved false and empty properties, and the query
     * handlers fill both in afterwards.
     */
    private static SqlQuery<ViewerTagInfo> getByNames =
        new SqlQuery<>("select tag, description from bpm_viewer_tag where tag in (?) order by tag",
            r -> new ViewerTagInfo(new TagRef(r.getString("tag")), r.getString("description"), false,
                PropertyAccessor.empty()));

    private static SqlQuery<Tuple> getPropByTags =
        new SqlQuery<>("select tag, name, value from bpm_viewer_tag_att where tag in (?) order by tag, name",
            new TupleReader());

    private static SqlQuery<ViewerTagInfo> getAll =
        new SqlQuery<>("select tag, description from bpm_viewer_tag order by tag",
            r -> new ViewerTagInfo(new TagRef(r.getString("tag")), r.getString("description"), false,
                PropertyAccessor.empty()));

    private static SqlQuery<Tuple> getAllProps =
        new SqlQuery<>("select tag, name, value from bpm_viewer_tag_att order by tag, name",
            new TupleReader());

    /**
     * Keyed by property name. A second PropertyDefined with the same name replaces the description
     * but keeps its original position, so GetAllProperties lists names in first-definition order.
     */
    private LinkedHashMap<String, PropertyDescription> propertyDescriptions = new LinkedHashMap<>();

    /**
     * Holds the tags marked system-reserved, matched through TagRef equality. Marking a tag twice
     * or unmarking an unmarked tag leaves the set unchanged.
     */
    private Set<TagRef> systemTags = new HashSet<>();

    @Accepts(SystemReservedMarked.class)
    public void accept(SystemReservedMarked event) {
        systemTags.add(event.source());
    }

    @Accepts(SystemReservedUnmarked.class)
    public void accept(SystemReservedUnmarked event) {
        systemTags.remove(event.source());
    }

    @Accepts(PropertyDefined.class)
    protected void accept(PropertyDefined event) {
        propertyDescriptions.put(event.name(), new PropertyDescription(event.name(), event.description()));
    }

    @Accepts(PropertyUndefined.class)
    protected void accept(PropertyUndefined event) {
        propertyDescriptions.remove(event.name());
    }

    @Answers(DescribeProperty.class)
    public PropertyDescription answers(DescribeProperty query) {
        // Returns null when no property of that name is defined. The query's ref is never
        // consulted.
        return propertyDescriptions.get(query.name());
    }

    @Answers(GetViewerTags.class)
    public ObjCollection<ViewerTagInfo> answers(GetViewerTags query) {
        List<String> tagNames = query.tags().getIds(0, String.class);
        return currentScope().resourceProviders().useAny(Connection.class, (conn) -> {
            ObjCollection<ViewerTagInfo> tags = ObjCollection.as(getByNames.get(conn, tagNames));
            // Skips the attribute query when no tag row came back, which also keeps fillProperties
            // from indexing into an empty list.
            if(query.includeProperties() && tags.size() > 0) {
                List<Tuple> props = getPropByTags.get(conn, tagNames);
                fillProperties(tags, props);
            }
            // The flag comes from the event-fed set rather than the table, and overwrites the
            // false that the row mapper set.
            tags.stream().forEach(t -> t.setSystemReserved(systemTags.contains(t.of())));
            return tags;
        });
    }

    @Answers(GetAllProperties.class)
    protected List<PropertyDescription> answers(GetAllProperties query) {
        // Copies the values so the returned list does not change as later events update the map.
        return new ArrayList<>(propertyDescriptions.values());
    }

    @Answers(GetAllViewerTags.class)
    public ObjCollection<ViewerTagInfo> answers(GetAllViewerTags query) {
        return currentScope().resourceProviders().useAny(Connection.class, (conn) -> {
            ObjCollection<ViewerTagInfo> tags = ObjCollection.as(getAll.get(conn));
            if(query.includeProperties() && tags.size() > 0) {
                List<Tuple> props = getAllProps.get(conn);
                fillProperties(tags, props);
            }
            tags.stream().forEach(t -> t.setSystemReserved(systemTags.contains(t.of())));
            return tags;
        });
    }

    /**
     * Merges attribute rows into their tags in one forward pass, relying on both lists sharing tag
     * order and on every row's tag being present in tags. With tags [a, b, c] and rows (a,x,1),
     * (c,y,2), the first row stays at index 0, and the second advances the index from 0 to 2 and
     * sets y=2 on c.
     */
    private void fillProperties(ObjCollection<ViewerTagInfo> tags, List<Tuple> props) {
        int tagIdx = 0;
        for(Tuple p : props) {
            String t = p.getString(0);
            String n = p.getString(1);
            String v = p.getString(2);

            // tags and props are both sorted by tag, so only advance forward to the matching tag
            while(!t.equals(tags.get(tagIdx).of().tagName())) tagIdx++;

            ViewerTagInfo tagInfo = tags.get(tagIdx);
            tagInfo.properties().set(n, v);
        }
    }
}
