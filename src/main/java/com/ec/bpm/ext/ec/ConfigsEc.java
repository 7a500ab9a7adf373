/*
 * Copies every JVM system property into a new GeneralConfiguration and passes it to
 * ConfigsUpgrade.apply before returning it. isConfigured checks that result for the two endpoint
 * URL keys.
 */
package com.ec.bpm.ext.ec;

import com.ec.bpm.ext.ec.backcap.ec_11_0.ConfigsUpgrade;
import com.ec.bpm.util.model.config.GeneralConfiguration;

public class ConfigsEc {

    public static boolean isConfigured() {
        // Because the check reads through get(), the keys are tested only after the upgrade step
        // has run.
        GeneralConfiguration config = get();
        return config.properties().contains("ecbpm.endpoint.jbpmcons.url")
                && config.properties().contains("ecbpm.endpoint.ec.url");
    }

    /** The server's system properties, with the deprecated names upgraded. */
    public static GeneralConfiguration get() {
        GeneralConfiguration config = new GeneralConfiguration();
        for (String name : System.getProperties().stringPropertyNames()) {
            config.properties().set(name, System.getProperty(name));
        }
        ConfigsUpgrade.apply(config);
        return config;
    }
}
