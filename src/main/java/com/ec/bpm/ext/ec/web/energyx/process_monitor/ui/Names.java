/*
 * Declares five public string constants, each a lower-case, underscore-joined key; the class has
 * no other members or behaviour.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui;

public class Names {
    public static final String MonitorNavigatorView = "monitor_navigator";

    public static final String ConfigurationView = "configuration";
    public static final String MonitorView = "monitor";

    public static final String NodeConfigView = "node_config";
    public static final String ProcessConfigView = "process_config";
}
