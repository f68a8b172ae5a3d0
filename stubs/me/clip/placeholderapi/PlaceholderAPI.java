// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI, with its one expansion: %player_name%.
package me.clip.placeholderapi;

import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%[^%\\s]+%");

    public static boolean containsPlaceholders(String text) {
        return text != null && PLACEHOLDER.matcher(text).find();
    }

    public static String setPlaceholders(Player player, String text) {
        // Only %player_name% is filled; PlaceholderAPI fills every registered expansion.
        return text.replace("%player_name%", player.getName());
    }
}
