/*
 * Identifies a process template by a numeric id and an optional name. The id is stored as the only
 * element of the ref's id array under a fixed type key. businessActionId reads it back from index
 * 0, and of(long) leaves the name null.
 */
package com.ec.bpm.ext.ec.domain.proctmpl;

import com.ec.bpm.Ref;

public class ProcessTemplateRef extends Ref {
    private ProcessTemplateRef(long id, String name) {
        super("b1a52974", new Object[]{id}, name);
    }

    public static ProcessTemplateRef of(long id) {
        return new ProcessTemplateRef(id, null);
    }

    public static ProcessTemplateRef of(long id, String name) {
        return new ProcessTemplateRef(id, name);
    }

    public long businessActionId() {
        return id().getLong(0);
    }
}
