/*
 * Extends NodeConfig with the database row id and the owning monitor code, and folds both into
 * equality, hashing and the string form.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.data;

import com.ec.bpm.ext.ec.domain.proctmpl.read.ProcessTemplateInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.NodeConfig;
import com.ec.bpm.util.Path;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Objects;

public class DbNodeConfig extends NodeConfig {
    private long id;
    private String monitorCode;

    /**
     * The two shorter constructors leave monitorCode null, and this one also leaves id at 0.
     */
    public DbNodeConfig(Path nodeDefPath) {
        super(nodeDefPath);
    }

    public DbNodeConfig(Path nodeDefPath, long id) {
        super(nodeDefPath);
        this.id = id;
    }

    public DbNodeConfig(
            Path nodeDefPath,
            ProcessTemplateInfo processTemplate,
            PropertyAccessor additionalConfig,
            int order, long id, String monitorCode) {
        super(nodeDefPath, processTemplate, additionalConfig, order);
        this.id = id;
        this.monitorCode = monitorCode;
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
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DbNodeConfig that = (DbNodeConfig) o;
        // Two configs are equal only when they have the exact same runtime class, pass
        // NodeConfig's equality, and share the same id and monitor code, so copies that differ
        // only in id are not equal.
        return id == that.id && Objects.equals(monitorCode, that.monitorCode);
    }

    @Override
    public int hashCode() {
        // Mixes the superclass hash with the same two fields that equals compares, so equal
        // objects keep equal hashes.
        return Objects.hash(super.hashCode(), id, monitorCode);
    }

    @Override
    public String toString() {
        return "DbNodeConfig{" +
                "id=" + id +
                ", monitorCode='" + monitorCode + '\'' +
                "} " + super.toString();
    }
}
