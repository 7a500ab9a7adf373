/*
 * Abstract form view base over a PropertyAccessor model; its only addition is returning the fixed
 * class name "ecbpm_monitor_config" for subclasses.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.FormViewBase;
import com.ec.bpm.util.PropertyAccessor;

public abstract class MonitorConfigViewBase extends FormViewBase<PropertyAccessor> {
    public MonitorConfigViewBase(EcViewRef of) {
        super(of);
    }

    protected String className() {
        return "ecbpm_monitor_config";
    }
}
