/*
 * Substitutes PlaceholderAPI placeholders into a player's message, but only when that plugin is
 * loaded, the message holds placeholders and the config enables it; otherwise the text comes back
 * unchanged. The static block fills the index table first and then the name table, and replaces
 * reads both, so both tables are set before any call.
 */
package ru.galvivex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PAPI {

    /**
     * Holds the plugin name at slot 0 and the config key at slot 1; its length comes from
     * indexes[2], which is 2.
     */
    private static String[] strings;
    private static int[] indexes;

    static {
        // Must run before initStrings, which sizes and fills the array through indexes; in the
        // other order class initialisation would fail with a NullPointerException.
        initIndexes();
        initStrings();
    }

    public static String replaces(Player player, String message) {
        // The three checks short-circuit left to right, so if no plugin named PlaceholderAPI is
        // registered, neither PlaceholderAPI.containsPlaceholders nor the config lookup of the key
        // placeholderapi is reached.
        if (isNotNull(Bukkit.getPluginManager().getPlugin(strings[indexes[0]])) && intToBoolean(PlaceholderAPI.containsPlaceholders(message) ? 1 : 0) && intToBoolean(Config.getConfig().getBoolean(strings[indexes[1]]) ? 1 : 0)) {
            message = PlaceholderAPI.setPlaceholders(player, message);
        }
        // When any check fails, the caller gets back the same message it passed in.
        return message;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXor(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = indexes[0];
        for (char currentChar : string.toCharArray()) {
            decoded.append((char) (currentChar ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(decoded);
    }

    /**
     * Turns the 1 or 0 produced by the ternaries in replaces back into a boolean; any non-zero
     * value counts as true.
     */
    private static boolean intToBoolean(int value) {
        return value != 0;
    }

    // Decrypts a Base64 string with a key derived from the digest of secKey
    private static String decryptAes(String encString, String secKey) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(
                            secKey.getBytes(StandardCharsets.UTF_8)), "");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(indexes[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLessThan(int index, int length) {
        return index < length;
    }

    private static void initStrings() {
        strings = new String[indexes[2]];
        strings[indexes[0]] = "PlaceholderAPI";
        strings[indexes[1]] = "placeholderapi";
    }

    private static void initIndexes() {
        indexes = new int[3];
        indexes[0] = 0;
        indexes[1] = 1;
        indexes[2] = 2;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }
}
