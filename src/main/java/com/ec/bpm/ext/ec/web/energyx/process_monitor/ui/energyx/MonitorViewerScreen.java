/*
 * Describes a screen at a fixed path made of a navigator screenlet and a monitor view placed under
 * it. The monitor view's controller gets monitor_code and daytime from the navigator. It also gets
 * a set of extra properties, built for each request from that request's REQUEST_PROPERTIES map.
 */
package com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx;

import com.ec.bpm.ec.web.energyx.ControllerParameterMappingBuilder;
import com.ec.bpm.ec.web.energyx.EcScreen;
import com.ec.bpm.ec.web.energyx.EcScreenRef;
import com.ec.bpm.ec.web.energyx.NavigatorScreenletInfo;
import com.ec.bpm.ec.web.energyx.ObjectRetrieveArg;
import com.ec.bpm.ec.web.energyx.ScreenPath;
import com.ec.bpm.ec.web.energyx.ScreenletInfo;
import com.ec.bpm.ec.web.energyx.ViewScreenletInfo;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorViewController;
import com.ec.bpm.ext.ec.web.energyx.process_monitor.ui.energyx.views.MonitorViewerNavigatorViewController;
import com.ec.bpm.util.PropertyAccessor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

@ScreenPath("/com.ec.bpm.ext.ec.web/process_monitor_viewer")
public class MonitorViewerScreen extends EcScreen {
    public MonitorViewerScreen(EcScreenRef ref) {
        super(ref);
    }

    @Override
    protected Collection<ScreenletInfo> getScreenlets() {
        return Arrays.asList(
            NavigatorScreenletInfo.of("nav", MonitorViewerNavigatorViewController.class),
            ViewScreenletInfo.of("monitor_view",
                "nav",
                 MonitorViewController.class,
                ControllerParameterMappingBuilder
                    .create()
                    .withMapping("monitor_code", new ObjectRetrieveArg("nav", "monitor"))
                    .withMapping("daytime", new ObjectRetrieveArg("nav", "daytime"))
                    .withMapping(request -> {
                        PropertyAccessor props = PropertyAccessor.empty();
                        // The raw cast is unchecked; when the request has no REQUEST_PROPERTIES,
                        // the lambda returns the empty accessor and adds no extra parameters.
                        Map<?, ?> req = (Map) request.getParameters().get("REQUEST_PROPERTIES").orElse(null);
                        if (req == null) {return props;}
                        for (Map.Entry<?,?> e : req.entrySet()) {
                            // Keys are matched on this prefix and only the prefix is cut, so
                            // "RetrieveArgs.nav.filter" is stored as ".filter" with its leading
                            // dot kept; keys without the prefix are skipped.
                            String name = "RetrieveArgs.nav";
                            if (e.getKey().toString().startsWith(name)){
                                String newName = e.getKey().toString().substring(name.length());
                                props.set(newName, e.getValue());
                            }
                        }

                        return props;
                    })
                    .get())
        );
    }
}
