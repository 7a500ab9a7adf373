/*
 * Carries one row of the list property table between the view and its controller, and converts it
 * to ProcessInsListProperty. toProperty builds a new instance of the row's class. applyTo and
 * isOfSameType let the controller update a stored property in place when the class has not
 * changed.
 */
package com.ec.bpm.ext.ec.web.energyx.process_overview.views.config;

import com.ec.bpm.ext.ec.web.energyx.process_overview.model.values.ProcessInsListProperty;
import com.ec.bpm.infrastructure.web.ViewException;

import java.util.Objects;

public class ProcessInsListPropertyListViewModel {
    private Class<? extends ProcessInsListProperty> propertyClazz;
    private String name;
    private String label;
    /**
     * Set on default properties shown under a template; the controller refuses to save such rows.
     */
    private boolean isReadOnly;
    private Integer order;
    private Long processTemplateNo;

    public ProcessInsListPropertyListViewModel() {
    }
    
    public ProcessInsListPropertyListViewModel(
            Long processTemplateNo,
            Class<? extends ProcessInsListProperty> propertyClazz,
            String name,
            String label,
            Integer order,
            boolean isReadOnly) {
        this.processTemplateNo = processTemplateNo;
        this.propertyClazz = propertyClazz;
        this.name = name;
        this.label = label;
        this.order = order;
        this.isReadOnly = isReadOnly;
    }
    
    public boolean readOnly() {
        return isReadOnly;
    }
    
    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }
    
    public Class<? extends ProcessInsListProperty> propertyClazz() {
        return propertyClazz;
    }

    public void setPropertyClazz(Class<? extends ProcessInsListProperty> propertyClazz) {
        this.propertyClazz = propertyClazz;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String label() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer order() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Long processTemplateNo() {
        return processTemplateNo;
    }
    
    public void setProcessTemplateNo(Long processTemplateNo) {
        this.processTemplateNo = processTemplateNo;
    }
    
    /**
     * A row without a class, such as a newly created blank row, yields null instead of a property.
     */
    public ProcessInsListProperty toProperty() {
        if (propertyClazz() == null) {
            return null;
        }

        ProcessInsListProperty prop = null;
        try {
            // Instantiation goes through the class's public no-argument constructor; any failure,
            // such as an abstract class or a missing constructor, is wrapped in a ViewException
            // that names the class.
            prop = propertyClazz().newInstance();
        } catch (Exception e) {
            throw new ViewException("Cannot create property instance of type '" + (propertyClazz() == null
                                    ? ""
                                    : propertyClazz().getName())
                                            + "'", "Update the property class name and try again", e);
        }
        // The row label becomes the custom label; the template number is not copied.
        prop.setCustomLabel(label());
        prop.setOrder(order());
        prop.setName(name());
        return prop;
    }
    
    /**
     * Compares exact classes, so a subclass of the row's class counts as a different type.
     */
    public boolean isOfSameType(ProcessInsListProperty property) {
        return Objects.equals(propertyClazz(), property.getClass());
    }
    
    public void applyTo(ProcessInsListProperty property) {
        // The name is left unchanged, because the controller matched the stored property by that
        // name.
        property.setOrder(order());
        property.setCustomLabel(label());
    }
}
