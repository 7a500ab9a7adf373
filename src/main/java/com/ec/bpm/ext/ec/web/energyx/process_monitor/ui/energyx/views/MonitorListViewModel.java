/*
 * A mutable bean describing one listed monitor: its code, texts, owning functional area as id and
 * name, and a Class object. Only the default constructor exists, so every field is null until a
 * setter fills it.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

/** A monitor as listed on the monitor configuration screen; implClass is the Monitor implementation. */
public class MonitorListViewModel {

    private String code;
    private String name;
    private String description;
    /**
     * A raw Class with no bound, so nothing ties it to a base type; code that instantiates it must
     * check or cast the type itself.
     */
    private Class implClass;
    private String functionalAreaId;
    private String functionalAreaName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Class getImplClass() {
        return implClass;
    }

    public void setImplClass(Class implClass) {
        this.implClass = implClass;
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
}
