/*
 * Moves deprecated system property names to their current names in a GeneralConfiguration. A
 * static initializer fills a map from old key to new key and a list of converters that derive
 * endpoint URLs from old base URLs. apply runs the converters and then copies each old key found
 * in the configuration to its mapped new key.
 */
package com.ec.bpm.ext.ec.backcap.ec_11_0;

import com.ec.bpm.util.model.BackwardsCapability;
import com.ec.bpm.util.model.Pair;
import com.ec.bpm.util.model.config.GeneralConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

@Deprecated
@BackwardsCapability(
        supportedTill = "EC-12_0",
        deprecatedSince = "EC-11_1",
        description = "Deprecated system properties are supported within a limit of time.")
public class ConfigsUpgrade {
    /**
     * Old property name to new property name; seven entries, filled once when the class loads.
     */
    private static final Map<String, String> Mappings = new HashMap<>();
    private static final List<Consumer<GeneralConfiguration>> Converters = new LinkedList<>();

    static {
        Mappings.put("jbpm.console.url", "ecbpm.ext.jbpmcons.url");
        Mappings.put("jbpm.console.remoting.user.name", "ecbpm.endpoint.jbpmcons.username");
        Mappings.put("jbpm.console.remoting.user.password", "ecbpm.endpoint.jbpmcons.password");
        Mappings.put("ec.rest.url", "ecbpm.ext.ec.url");
        Mappings.put("ec.rest.defaultUser.name", "ecbpm.endpoint.ec.username");
        Mappings.put("ec.rest.defaultUser.password", "ecbpm.endpoint.ec.password");
        Mappings.put("jbpm.ecDefaultApplicationName", "ecbpm.system.ec.defaultApplicationName");

        // Derives the EC endpoint URL from the old REST base URL by appending /endpoint, for
        // example "X" becomes "X/endpoint"; it does nothing when the old key is absent.
        Converters.add(config -> {
            if(!config.properties().contains("ec.rest.url")) {
                return;
            }

            String url = config.properties().requireStr("ec.rest.url");
            config.properties().set("ecbpm.endpoint.ec.url", url + "/" + "endpoint");
        });

        // Derives the jBPM console endpoint URL the same way from the old console URL, and also
        // skips when the key is missing.
        Converters.add(config -> {
            if(!config.properties().contains("jbpm.console.url")) {
                return;
            }

            String url = config.properties().requireStr("jbpm.console.url");
            config.properties().set("ecbpm.endpoint.jbpmcons.url", url + "/" + "endpoint");
        });
    }

    public static void apply(GeneralConfiguration config) {
        // The old keys to copy are gathered from the names present before any property is written.
        List<Pair<String, String>> mappings = new ArrayList<>();
        for(String n: config.properties().names()) {
            if(Mappings.containsKey(n)) {
                mappings.add(new Pair<>(n, Mappings.get(n)));
            }
        }

        // Converters run before the copies, and each writes only keys that are not in Mappings.
        for(Consumer<GeneralConfiguration> c: Converters) {
            c.accept(config);
        }

        for(Pair<String, String> m: mappings) {
            // The copy is keyed by the old name, so a configuration using old names ends with the
            // value under both the old and the new key.
            config.properties().copy(m.first(), m.second());
        }
    }
}
