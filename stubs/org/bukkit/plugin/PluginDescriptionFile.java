// Stand-in for the Bukkit API's org.bukkit.plugin.PluginDescriptionFile: a plugin's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        // No field is checked here; Bukkit throws InvalidDescriptionException when name, version
        // or main is missing.
        map = new Yaml().load(stream);
    }

    public PluginDescriptionFile(String name, String version, String main) {
        map = new HashMap<>();
        map.put("name", name);
        map.put("version", version);
        map.put("main", main);
    }

    public String getName() {
        return (String) map.get("name");
    }

    public String getMain() {
        return (String) map.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands != null ? (Map<String, Map<String, Object>>) commands : Collections.<String, Map<String, Object>>emptyMap();
    }
}
