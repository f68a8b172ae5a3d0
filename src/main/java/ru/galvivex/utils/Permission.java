/*
 * Looks up a player's LuckPerms user by UUID through the Bukkit services manager at each call, and
 * reads the user's primary group, prefix and suffix; a missing prefix or suffix comes back as an
 * empty string.
 */
package ru.galvivex.utils;

import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;

public class Permission {

    private static User getUser(UUID uuid) {
        return Bukkit.getServicesManager().getRegistration(LuckPerms.class).getProvider().getUserManager().getUser(uuid);
    }

    public static String getGroup(UUID uuid) {
        return getUser(uuid).getPrimaryGroup();
    }

    public static String getPrefix(UUID uuid) {
        String prefix = getUser(uuid).getCachedData().getMetaData().getPrefix();
        return prefix != null ? prefix : "";
    }

    public static String getSuffix(UUID uuid) {
        String suffix = getUser(uuid).getCachedData().getMetaData().getSuffix();
        return suffix != null ? suffix : "";
    }
}
