/*
 * Stops players from starting to fly in the worlds listed under the config key banfly.worlds. On
 * each flight toggle it resolves every listed world and, when the player is in one of them and
 * switching flight on, sends the configured message, optionally sets the player's allow-flight
 * flag and cancels the event. The config keys come from a string table that the static initializer
 * fills before any event is handled.
 */
package ru.galvivex.banfly;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;

import ru.galvivex.utils.Config;
import ru.galvivex.utils.Utils;

public class BanFlyListener implements Listener {

    // Decoded config keys
    private static String[] stringTable;
    private static int[] intConstants;

    @EventHandler
    public void onFly(PlayerToggleFlightEvent event){
        // The world list is re-read from config on every toggle, so edits to the config apply
        // without re-registering the listener.
        for(String worldName : Config.getConfig().getStringList(stringTable[intConstants[0]])) {
            World world = Bukkit.getWorld(worldName);
            // A name with no loaded world makes Bukkit.getWorld return null, and that entry is
            // skipped.
            if(isNull(world)) continue;
            // isFlying is true only when the player tries to start flying, so switching flight off
            // is never blocked.
            if (isZero(event.isFlying() ? 1 : 0)) continue;
            // Compares by reference, so a match needs both to be the same World object.
            if (isNotSame(event.getPlayer().getWorld(), world)) continue;
            // Runs once per matching entry, so a world listed twice sends the message twice.
            Utils.chat(event.getPlayer(), Config.getConfig().getString(stringTable[intConstants[1]]));
            // The allow-flight change happens only when banfly.disable is true; otherwise the
            // player keeps the ability and only this toggle is cancelled.
            if (isNonZero(Config.getConfig().getBoolean(stringTable[intConstants[2]]) ? 1 : 0)) event.getPlayer().setAllowFlight(intConstants[0] != 0);
            // " ".length() is 1, so this cancels the event and the player does not start flying.
            event.setCancelled(intConstants[1] != 0);
        }
    }

    private static boolean isZero(final int a) {
        return a == 0;
    }

    private static boolean isNull(final Object obj) {
        return obj == null;
    }

    private static boolean isNotSame(final Object obj, final Object obj2) {
        return obj != obj2;
    }

    private static boolean isNonZero(final int a) {
        return a != 0;
    }

    private static boolean isLessThan(final int a, final int b) {
        return a < b;
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = (0xe0 ^ 0x85 ^ (0x78 ^ 0x2f)) & (0xd6 ^ 0x9e ^ (0x3c ^ 0x46) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xac ^ 0xa4;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptXor(String str, String key) {
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder res = new StringBuilder();
        final char[] keys = key.toCharArray();
        for (int i = 0, k = 0, len = str.toCharArray().length; isLessThan(i, len); i++, k++) {
            res.append((char) (str.toCharArray()[i] ^ keys[k % keys.length]));
        }
        return String.valueOf(res);
    }

    private static String decryptDes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        // Holds the three config keys; intConstants[1] and [2] are 1 and 2, and slot [0] must be a
        // different index below 3.
        stringTable = new String[intConstants[3]];
        stringTable[intConstants[0]] = "banfly.worlds";
        stringTable[intConstants[1]] = "banfly.message";
        stringTable[intConstants[2]] = "banfly.disable";
    }

    static {
        // Runs at class load, before any event reaches onFly, and must precede initStringTable,
        // which sizes and indexes the table with intConstants.
        initIntConstants();
        initStringTable();
    }
}
