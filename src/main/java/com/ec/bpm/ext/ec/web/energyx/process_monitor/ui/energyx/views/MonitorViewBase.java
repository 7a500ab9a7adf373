/*
 * Abstract generic table view base that only forwards its constructors to TableViewBase, one of
 * them passing the initTable flag through.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views;

import com.ec.bpm.ec.web.energyx.EcViewRef;
import com.ec.bpm.ec.web.energyx.views.TableViewBase;

public abstract class MonitorViewBase<TRowType> extends TableViewBase<TRowType> {
    public MonitorViewBase(EcViewRef of) {
        super(of);
    }

    protected MonitorViewBase(EcViewRef of, boolean initTable) {
        super(of, initTable);
    }
}
