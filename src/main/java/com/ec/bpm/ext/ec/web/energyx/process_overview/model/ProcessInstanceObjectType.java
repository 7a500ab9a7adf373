/*
 * Holds two string constants that tell process-instance objects apart from node-instance objects.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.model;

public class ProcessInstanceObjectType {
    public final static String ProcessInstance = "process_instance";
    public final static String NodeInstance = "node_instance";
}
