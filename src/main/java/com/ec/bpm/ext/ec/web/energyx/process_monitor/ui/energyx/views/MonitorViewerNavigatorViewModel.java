/*
 * A mutable bean holding a daytime and the selected functional area and monitor, each as an id and
 * a name. The full constructor serves clone and other direct use, and the no-argument one serves
 * bean frameworks.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import java.util.Date;

/** The model of the monitor viewer navigator: the daytime to show and the chosen functional area and monitor. */
public class MonitorViewerNavigatorViewModel {

    private Date daytime;
    private String functionalAreaId;
    private String functionalAreaName;
    private String monitorCode;
    private String monitorName;

    public MonitorViewerNavigatorViewModel() {
    }

    public MonitorViewerNavigatorViewModel(Date daytime, String functionalAreaId, String functionalAreaName,
            String monitorCode, String monitorName) {
        // The Date is stored as given, not copied, so later changes to that Date object show up
        // here too.
        this.daytime = daytime;
        this.functionalAreaId = functionalAreaId;
        this.functionalAreaName = functionalAreaName;
        this.monitorCode = monitorCode;
        this.monitorName = monitorName;
    }

    /**
     * Returns the stored Date itself, so a caller that modifies it changes this model.
     */
    public Date getDaytime() {
        return daytime;
    }

    public void setDaytime(Date daytime) {
        this.daytime = daytime;
    }

    public String getFunctionalAreaId() {
        return functionalAreaId;
    }

    public void setFunctionalAreaId(String functionalAreaId) {
        this.functionalAreaId = functionalAreaId;
    }

    public String getFunctionalAreaName() {
        return functionalAreaName;
    }

    public void setFunctionalAreaName(String functionalAreaName) {
        this.functionalAreaName = functionalAreaName;
    }

    public String getMonitorCode() {
        return monitorCode;
    }

    public void setMonitorCode(String monitorCode) {
        this.monitorCode = monitorCode;
    }

    public String getMonitorName() {
        return monitorName;
    }

    public void setMonitorName(String monitorName) {
        this.monitorName = monitorName;
    }

    @Override
    public MonitorViewerNavigatorViewModel clone() {
        // Date is mutable, so clone makes a new one from getTime(), and a null daytime stays null.
        // The strings are immutable and are shared.
        return new MonitorViewerNavigatorViewModel(daytime == null ? null : new Date(daytime.getTime()),
                functionalAreaId, functionalAreaName, monitorCode, monitorName);
    }
}
