/*
 * Runs a configurable IApp implementation as a business action. The app class name is taken from
 * the config arguments or, failing that, from the user event. The event's document is loaded into
 * a ScreenDom, and the app receives arguments holding that screen data and the user. It runs
 * inside a container looked up by a fixed id, with the action's database connection registered in
 * the run scope.
 */
package com.ec.bpm.ext.ec.actions;

import com.ec.bpm.BpmException;
import com.ec.bpm.ec.util.BusinessActionBase;
import com.ec.bpm.infrastructure.app.IApp;
import com.ec.bpm.infrastructure.container.ContainerManager;
import com.ec.bpm.infrastructure.resource.util.CachedConnectionProvider;
import com.ec.bpm.util.PropertyAccessor;
import com.ec.bpm.util.Strings;
import com.ec.bpm.util.ui.energyx.dom.ScreenDom;
import com.ec.eccore.controller.event.UserEventResponse;

import java.sql.Connection;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.dom4j.Document;

public class RunAppBusinessAction extends BusinessActionBase {
    private final static Logger log = Logger.getLogger(RunAppBusinessAction.class);

    public static final String AppClassName = "$class_name$";
    public static final String ScreenDomArg = "Data";
    public static final String UserArg = "User";
    public static final String UserFullNameArg = "UserFullName";

    protected final IApp getApp() {
        String className = getConfigArg().getStr(AppClassName).orElse(null);
        // The config argument takes precedence, and the event parameter of the same name is read
        // only when the config value is missing or empty.
        if (Strings.isNullOrEmpty(className)) {
            className = getUserEvent().getParameter(AppClassName);
        }

        if (Strings.isNullOrEmpty(className)) {
            throw new IllegalStateException("Parameter " + AppClassName + " is not provided.");
        }

        try {
            // asSubclass throws ClassCastException when the class does not implement IApp, and
            // that error is wrapped in BpmException like the loading and instantiation failures.
            Class<? extends IApp> appClass = Class.forName(className, false, RunAppBusinessAction.class.getClassLoader()).asSubclass(IApp.class);
            return appClass.newInstance();
        } catch (ClassNotFoundException | ClassCastException | InstantiationException | IllegalAccessException e) {
            throw new BpmException("Cannot initialize app", e);
        }
    }

    @Override
    protected UserEventResponse _execute(Connection connection) {
        ScreenDom objects = new ScreenDom();
        Document document = getUserEvent().getDocument();
        // Without a document the app still receives an empty ScreenDom.
        if (document != null) {
            objects.load(document);
        }

        PropertyAccessor configArguments = PropertyAccessor.ofSize(getConfigArg().size() + 10);
        configArguments.setAll(getConfigArg());
        // These entries are set after setAll, so they replace any config arguments with the same
        // names.
        configArguments.set(ScreenDomArg, objects);
        configArguments.set(UserArg, getUser());
        configArguments.set(UserFullNameArg, getFullUserName());

        UserEventResponse response = new UserEventResponse();

        // The app is created before the container runs, so a bad class name fails before any scope
        // exists.
        IApp app = getApp();
        ContainerManager.instance().require(UUID.fromString("297EDA4C-4F07-0CEA-014F-070CEAB50000")).run((scope, args) -> {
            // The action's connection is registered as the Connection resource under an empty name
            // before app.run is called.
            scope.resourceProviders().register(CachedConnectionProvider.withoutAutoClose(connection), Connection.class, "");
            return app.run(scope, args);
        }, configArguments);

        return response;
    }
}
