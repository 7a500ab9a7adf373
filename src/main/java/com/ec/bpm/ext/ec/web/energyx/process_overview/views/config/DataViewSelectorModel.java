/*
 * Mutable bean that pairs a data view controller type id with a display name for the data view
 * selector.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

/** 
 * Model for the data view selector.
 */
public class DataViewSelectorModel {
    private String dataViewControllerTypeId;
    private String dataViewControllerName;
    
    public DataViewSelectorModel(String dataViewControllerTypeId, String dataViewControllerName) {
        this.dataViewControllerTypeId = dataViewControllerTypeId;
        this.dataViewControllerName = dataViewControllerName;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public DataViewSelectorModel() {
    }

    public String getDataViewControllerTypeId() {
        return dataViewControllerTypeId;
    }

    public void setDataViewControllerTypeId(String dataViewControllerTypeId) {
        this.dataViewControllerTypeId = dataViewControllerTypeId;
    }

    public String getDataViewControllerName() {
        return dataViewControllerName;
    }

    public void setDataViewControllerName(String dataViewControllerName) {
        this.dataViewControllerName = dataViewControllerName;
    }
}
