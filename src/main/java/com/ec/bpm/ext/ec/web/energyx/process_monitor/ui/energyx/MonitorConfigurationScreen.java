/*
 * Describes a screen, bound to a fixed screen path, that shows a list view of process monitors
 * above a tab container holding three tabs, each tab with its own view controller. The layout is
 * built only from string ids: the tab container names the list screenlet as its parent, each tab
 * names the container, and each tab's view names its tab. Every tab view gets a monitor_code
 * parameter taken from the "code" of the process_monitors screenlet, so all three tabs follow
 * whichever monitor that screenlet supplies.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx;

import com.ec.bpm.ec.web.energyx.ControllerParameterMappingBuilder;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.ObjectRetrieveArg;
import com.ec.bpm.ec.web.energyx.ScreenPath;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.TabContainerScreenletInfo;
import com.ec.bpm.ec.web.energyx.TabScreenletInfo;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorConfigViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorListViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.NodeConfigViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.ProcessConfigViewController;

import java.util.Arrays;
import java.util.Collection;

@ScreenPath("/com.ec.bpm.ext.ec.web/process_monitor_configuration")
public class MonitorConfigurationScreen extends EcScreen {
    public MonitorConfigurationScreen(EcScreenRef ref) {
        super(ref);
    }

    @Override
    protected Collection<ScreenletInfo> getScreenlets() {
        // Later entries and every ObjectRetrieveArg refer back to ids in this list, so renaming
        // "process_monitors" or "tab" means changing every string that points at it; only the
        // first tab also maps functional_area_id, and it reads the list's "functional_area" key
        // rather than a key with the same name.
        return Arrays.asList(
            ViewScreenletInfo.of("process_monitors", MonitorListViewController.class),
            new TabContainerScreenletInfo("tab", "process_monitors"),
            new TabScreenletInfo("tab1", "tab"),
            ViewScreenletInfo.of("process_templates",
                "tab1",
                ProcessConfigViewController.class,
                ControllerParameterMappingBuilder
                    .create()
                    .withMapping("monitor_code", new ObjectRetrieveArg("process_monitors","code"))
                    .withMapping("functional_area_id", new ObjectRetrieveArg("process_monitors","functional_area"))
                    .get()),
            new TabScreenletInfo("tab2", "tab"),
            ViewScreenletInfo.of("nodes",
                "tab2",
                NodeConfigViewController.class,
                ControllerParameterMappingBuilder
                    .create()
                    .withMapping("monitor_code", new ObjectRetrieveArg("process_monitors","code"))
                    .get()),
            new TabScreenletInfo("tab3", "tab"),
            ViewScreenletInfo.of("impl_configuration",
                "tab3",
                MonitorConfigViewController.class,
                ControllerParameterMappingBuilder
                    .create()
                    .withMapping("monitor_code", new ObjectRetrieveArg("process_monitors", "code"))
                    .get())
        );
    }
}
