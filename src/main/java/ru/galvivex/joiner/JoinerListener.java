/*
 * Replaces a player's join message with their assigned joiner text when they have an assignment
 * and hold its permission. On each PlayerJoinEvent it looks the player up in the manager returned
 * by JoinerManager.get(). It then fills %prefix%, %player% and %suffix%, translates & colour
 * codes, and passes the result through PAPI.replaces. The static block builds the int table before
 * the placeholder table, because the placeholder table is sized and indexed through it.
 */
package ru.galvivex.joiner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import ru.galvivex.utils.PAPI;
import ru.galvivex.utils.Permission;

public class JoinerListener implements Listener {

    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent e) {
        final JoinerManager manager = JoinerManager.get();
        // && short-circuits, so getPlayer(...) runs only for players who have an entry. If the
        // player lacks the entry's permission, nothing is set and the join message stays as it
        // was.
        if (toBoolean(manager.getExists(e.getPlayer()) ? 1 : 0) && toBoolean(e.getPlayer().hasPermission(manager.getPlayer(e.getPlayer()).getPermission()) ? 1 : 0)) {
            String message = manager.getPlayer(e.getPlayer()).getMessage();
            // String.replace swaps every occurrence. With prefix "[VIP] " and name Steve,
            // "%prefix%%player% joined" becomes "[VIP] Steve joined".
            message = message.replace(JoinerListener.placeholders[JoinerListener.intConstants[0]], Permission.getPrefix(e.getPlayer().getUniqueId()));
            message = message.replace(JoinerListener.placeholders[JoinerListener.intConstants[1]], e.getPlayer().getName());
            message = message.replace(JoinerListener.placeholders[JoinerListener.intConstants[2]], Permission.getSuffix(e.getPlayer().getUniqueId()));
            // intConstants[3] = 0xE1 ^ 0xC7 = 0x26, the '&' character. Because translation comes
            // after substitution, & codes inside the prefix, name and suffix are coloured as well.
            message = ChatColor.translateAlternateColorCodes((char) JoinerListener.intConstants[3], message);
            // PAPI.replaces runs last, so the text it inserts does not go through the colour
            // translation above.
            e.setJoinMessage(PAPI.replaces(e.getPlayer(), message));
        }
    }

    static {
        // initPlaceholders sizes and indexes its array through intConstants, so it must run
        // second.
        initIntConstants();
        initPlaceholders();
    }

    private static void initPlaceholders() {
        // intConstants[4] = 3 gives three slots: 0 holds %prefix%, 1 holds %player% and 2 holds
        // %suffix%.
        JoinerListener.placeholders = new String[JoinerListener.intConstants[4]];
        JoinerListener.placeholders[JoinerListener.intConstants[0]] = "%prefix%";
        JoinerListener.placeholders[JoinerListener.intConstants[1]] = "%player%";
        JoinerListener.placeholders[JoinerListener.intConstants[2]] = "%suffix%";
    }

    // Decrypts a Base64 DES string keyed by the first 8 bytes of the salt's digest
    private static String decryptDesTruncatedKey(String encrypted, final String salt) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), JoinerListener.intConstants[5]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(JoinerListener.intConstants[2], secretKey);
            encrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encrypted;
    }

    /**
     * Fills [0] = 0x44 & ~0x44 = 0, [1] = 1, [2] = 2, [4] = 3 and [5] = 0x2D ^ 0x25 = 8.
     */
    private static void initIntConstants() {
        (JoinerListener.intConstants = new int[6])[0] = (0x77 ^ 0x33) & ~(0x2B ^ 0x6F);
        JoinerListener.intConstants[1] = " ".length();
        JoinerListener.intConstants[2] = "  ".length();
        JoinerListener.intConstants[3] = (0xE1 ^ 0xC7);
        JoinerListener.intConstants[4] = "   ".length();
        JoinerListener.intConstants[5] = (0x70 ^ 0x5D ^ (0x6A ^ 0x4F));
    }

    // Decrypts a Base64 string using the salt's full digest as the key
    private static String decryptAes(String encrypted, final String salt) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(JoinerListener.intConstants[2], secretKey);
            encrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encrypted;
    }

    private static String[] placeholders;
    private static int[] intConstants;
}
