/*
 * Holds a deprecated string constant for a viewer node's sub text.
 */
package com.ec.bpm.ext.ec.web.energyx;

public class MetaNames {
    @Deprecated
    public static final String NodeText = "ecbpm.domain.viewer.node.sub_text";
}
