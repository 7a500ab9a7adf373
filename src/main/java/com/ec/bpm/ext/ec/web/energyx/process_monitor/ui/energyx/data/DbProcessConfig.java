/*
 * Pairs a ProcessConfig built from a ProcessTemplateInfo with a numeric id and a monitor code, and
 * both fields join the inherited state in equality, hashing and the string form.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ProcessConfig;

import java.util.Objects;

public class DbProcessConfig extends ProcessConfig {

    /**
     * Stays 0 when the one-argument constructor is used, until setId is called.
     */
    private long id;
    private String monitorCode;

    public DbProcessConfig(ProcessTemplateInfo processTemplate) {
        super(processTemplate);
    }

    public DbProcessConfig(ProcessTemplateInfo processTemplate, long id) {
        super(processTemplate);
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMonitorCode() {
        return monitorCode;
    }

    public void setMonitorCode(String monitorCode) {
        this.monitorCode = monitorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Exact class comparison means an instance of a subclass is never equal to a
        // DbProcessConfig, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;
        DbProcessConfig that = (DbProcessConfig) o;
        return id == that.id && Objects.equals(monitorCode, that.monitorCode);
    }

    @Override
    public int hashCode() {
        // Mixes the inherited hash with id and monitorCode, the same fields equals compares, so
        // equal objects hash alike even when monitorCode is null.
        return Objects.hash(super.hashCode(), id, monitorCode);
    }

    @Override
    public String toString() {
        return "DbProcessConfig{" + "id=" + id + ", monitorCode='" + monitorCode + '\'' + "} " + super.toString();
    }
}
