/*
 * Reads the permission and message of the named joiner from the main config under joiners.<name>,
 * looking them up again at each call.
 */
package ru.galvivex.joiner;

import ru.galvivex.utils.Config;

public class Joiner {

    private final String name;

    public Joiner(String name) {
        this.name = name;
    }

    public String getPermission() {
        return Config.getConfig().getString("joiners." + name + ".permission");
    }

    public String getMessage() {
        return Config.getConfig().getString("joiners." + name + ".message");
    }
}
