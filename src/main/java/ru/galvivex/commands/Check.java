/*
 * Handles a staff command that sends a configured list of chat lines to one named online player
 * and then confirms to the sender. The lines have %sender% replaced by the sender's name, and the
 * confirmation has %player% replaced by the target's name. Config keys, the permission node and
 * the placeholders live in stringTable, and intTable holds the indexes into it. The static
 * initializer must fill intTable first. Each path through onCommand ends with a message to the
 * sender and returns true.
 */
package ru.galvivex.commands;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.galvivex.utils.Config;
import ru.galvivex.utils.Utils;

public class Check implements CommandExecutor {
    /**
     * Holds config keys, the permission node and the placeholder tokens, filled once by
     * initStringTable and read only through intTable indexes.
     */
    private static String[] stringTable;
    /**
     * Holds the index and size constants that stringTable and onCommand depend on.
     */
    private static int[] intTable;

    static {
        // The order is required: initStringTable reads intTable for its array length and for every
        // slot, so running it first would throw a NullPointerException during class loading.
        initIntTable();
        initStringTable();
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    // Key is the digest of the passphrase, cut to the DES key length.
    private static String decryptDesString(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A sender without the permission gets the no-permission message and nothing else runs;
        // the boolean is turned into 1 or 0 so isZero can test it.
        if (isZero(sender.hasPermission(stringTable[intTable[0]]) ? 1 : 0)) {
            Utils.chat(sender, Config.getConfig().getString(stringTable[intTable[1]]));
            // intTable[1] is " ".length(), which is 1, so this returns true and Bukkit prints no
            // usage text of its own.
            return intTable[1] != 0;
        }
        // With no arguments there is no target name, so the usage message is sent before args is
        // indexed.
        if (isZero(args.length)) {
            Utils.chat(sender, Config.getConfig().getString(stringTable[intTable[2]]));
            return intTable[1] != 0;
        }
        // Bukkit.getPlayer returns null when no online player matches the name, and the next
        // branch handles that case.
        Player target = Bukkit.getPlayer(args[intTable[0]]);
        if (isNull(target)) {
            Utils.chat(sender, Config.getConfig().getString(stringTable[intTable[3]]));
            return intTable[1] != 0;
        }
        Iterator<String> iterator = Config.getConfig().getStringList(stringTable[intTable[4]]).iterator();

        // Each configured line goes only to the target, with every %sender% occurrence replaced by
        // the sender's name.
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            String line = iterator.next();
            line = line.replace(stringTable[intTable[5]], sender.getName());
            Utils.chat(target, line);
        }

        // The confirmation is built from the success message, with %player% replaced by the name
        // Bukkit resolved rather than the raw argument.
        Utils.chat(sender, Config.getConfig().getString(stringTable[intTable[6]]).replace(stringTable[intTable[7]], target.getName()));
        return intTable[1] != 0;
    }

    // Decodes Base64, then XORs each char with the repeating key.
    private static String decodeXorString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = intTable[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;

        for (int i = intTable[0]; isLessThan(i, length); ++i) {
            char c = chars[i];
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }

        return String.valueOf(result);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static void initStringTable() {
        // The length comes from intTable[8] and each slot from another entry, so those entries
        // must stay distinct and below that length, or a key is overwritten or the write goes out
        // of bounds.
        stringTable = new String[intTable[8]];
        stringTable[intTable[0]] = "galvivex.check";
        stringTable[intTable[1]] = "check.no-permission";
        stringTable[intTable[2]] = "check.usage";
        stringTable[intTable[3]] = "check.offline";
        stringTable[intTable[4]] = "check.messages";
        stringTable[intTable[5]] = "%sender%";
        stringTable[intTable[6]] = "check.success";
        stringTable[intTable[7]] = "%player%";
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static void initIntTable() {
        // Entries 0 to 7 index stringTable, and entry 8 sizes it.
        intTable = new int[9];
        // Worked through: "  ".length() is 2, 2 ^ -1 is -3, and 2 & -3 is 0, so this entry is 0,
        // the first slot and the argument index.
        intTable[0] = "  ".length() & ("  ".length() ^ -" ".length());
        // String lengths give 1, 2 and 3 for this entry and the next two.
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0xd2 ^ 0x88 ^ (0x1e ^ 0x40);
        intTable[5] = 0xc0 ^ 0xc5;
        intTable[6] = 0x91 ^ 0x97;
        intTable[7] = 0x39 ^ 0x3e;
        intTable[8] = 0x20 ^ 0x28;
    }

    // Key is the full digest of the passphrase.
    private static String decryptDigestKeyString(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }
}
