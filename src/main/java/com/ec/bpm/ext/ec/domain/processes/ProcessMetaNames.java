/*
 * Holds the meta keys under which a process instance keeps its business action number and name,
 * its schedule number and its creator; each key starts with the prefix readonly:.
 */
package com.ec.bpm.ext.ec.domain.processes;

public class ProcessMetaNames {
    public static final String BusinessActionNumber = "readonly:com.ec.bpm.ext.ec.process.business_action_number";
    public static final String BusinessActionName = "readonly:com.ec.bpm.ext.ec.process.business_action_name";
    public static final String ScheduleNo = "readonly:com.ec.bpm.ext.ec.process.schedule_number";
    public static final String ProcessInstanceCreator = "readonly:com.ec.bpm.ext.ec.process_creator";
}
