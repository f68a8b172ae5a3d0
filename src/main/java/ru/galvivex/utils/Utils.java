/*
 * Sends chat text to a command sender with '&' colour codes translated. Players get PlaceholderAPI
 * substitution through PAPI.replaces; any other sender, such as the console, only has the literal
 * %player_name% swapped for CONSOLE. The list overload sends each line through the single-message
 * path, and the static block builds the index table before the replacement pair that it sizes and
 * places.
 */
package ru.galvivex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Utils {

    private static int[] indexes;
    private static String[] replacements;

    static {
        initIndexes();
        initStrings();
    }

    public static void chat(CommandSender sender, String message) {
        // Placeholders are filled before colour translation, so '&' codes inside substituted
        // values are translated as well.
        if (intToBoolean(sender instanceof Player ? 1 : 0)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes((char) indexes[0], PAPI.replaces((Player) sender, message)));
        } else {
            // Non-player path: replacements[0] is the search text and replacements[1] its
            // substitute, so "&aHi %player_name%" reaches the console as a green "Hi CONSOLE".
            sender.sendMessage(ChatColor.translateAlternateColorCodes((char) indexes[0], message.replace(replacements[indexes[1]], replacements[indexes[2]])));
        }
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decodeXor(String string, String key) {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = indexes[1];
        for (char currentChar : string.toCharArray()) {
            decoded.append((char) (currentChar ^ keyChars[keyIndex++ % keyChars.length]));
        }
        return String.valueOf(decoded);
    }

    private static boolean intToBoolean(int value) {
        return value != 0;
    }

    /**
     * Each message goes out as its own sendMessage call in list order; an empty list sends
     * nothing.
     */
    public static void chat(CommandSender sender, List<String> messages) {
        for (String message : messages) {
            Utils.chat(sender, message);
        }
    }

    private static void initIndexes() {
        indexes = new int[5];
        // Slot 0 is the colour-code character, cast back to char in chat; slot 1 evaluates to 0,
        // and slot 3 sets the length of the replacements array.
        indexes[0] = '&';
        indexes[1] = 1 ^ 1;
        indexes[2] = 1;
        indexes[3] = 2;
        indexes[4] = 8;
    }

    private static boolean isLessThan(int index, int length) {
        return index < length;
    }

    private static void initStrings() {
        replacements = new String[indexes[3]];
        replacements[indexes[1]] = "%player_name%";
        replacements[indexes[2]] = "CONSOLE";
    }

    // Decrypts a Base64 string with DES, keyed by the first 8 bytes of the digest of secKey
    private static String decryptDes(String encString, String secKey) {
        try {
            byte[] key = MessageDigest.getInstance("").digest(secKey.getBytes(StandardCharsets.UTF_8));

            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(key, indexes[4]), "DES");

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(indexes[3], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
