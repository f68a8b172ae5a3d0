/*
 * Handles /joiner set <player> <joiner> and /joiner remove <player>, which give a named joiner to
 * an online player or take it away through JoinerManager. onCommand picks a branch by comparing
 * the first argument, ignoring case, with the "set" and "remove" entries of the messages table. It
 * then checks, in this order, the argument count, whether the player is online, and whether the
 * joiner or the assignment exists, and it reports each outcome to the sender through Utils.chat.
 * The static block fills one messages array with all chat text and both subcommand names. Every
 * index into that array goes through intConstants, whose entry i holds i.
 */
package ru.galvivex.joiner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.galvivex.utils.Utils;

public class JoinerCommand implements CommandExecutor {

    private static boolean isNull(final Object o) {
        return o == null;
    }


    private static boolean isZero(final int n) {
        return n == 0;
    }


    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] arg) {
        // With no arguments the sender gets the usage line, messages[0]; returning true
        // (intConstants[1] = 1) marks the command as handled.
        if (isZero(arg.length)) {
            Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[0]]);
            return JoinerCommand.intConstants[1] != 0;
        }
        // messages[1] is "set", and equalsIgnoreCase lets "SET" or "Set" match too.
        if (toBoolean(arg[JoinerCommand.intConstants[0]].equalsIgnoreCase(JoinerCommand.messages[JoinerCommand.intConstants[1]]) ? 1 : 0)) {
            // set needs three arguments. A length of 2 or less, for example "/joiner set Steve",
            // gets the set usage line instead of reading a missing arg[2].
            if (isLessOrEqual(arg.length, JoinerCommand.intConstants[2])) {
                Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[2]]);
                return JoinerCommand.intConstants[1] != 0;
            }
            // arg[1] names the player. Bukkit.getPlayer searches only online players and returns
            // null when none matches.
            final Player player = Bukkit.getPlayer(arg[JoinerCommand.intConstants[1]]);
            if (isNull(player)) {
                // The name as the sender typed it goes between messages[3] and messages[4], since
                // no Player was found.
                Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[3]] + arg[JoinerCommand.intConstants[1]] + JoinerCommand.messages[JoinerCommand.intConstants[4]]);
                return JoinerCommand.intConstants[1] != 0;
            }
            else {
                final JoinerManager jmanager = new JoinerManager();
                // arg[2] is the joiner name. An unknown name is rejected before the player's
                // current assignment is touched, so a typo leaves the old joiner in place.
                if (!toBoolean(jmanager.getJoinerExists(arg[JoinerCommand.intConstants[2]]) ? 1 : 0)) {
                    Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[9]] + arg[JoinerCommand.intConstants[2]] + JoinerCommand.messages[JoinerCommand.intConstants[10]]);
                    return JoinerCommand.intConstants[1] != 0;
                }
                // Any existing assignment is removed and reported before the new one is added, so
                // set also switches a player from one joiner to another.
                if (toBoolean(jmanager.getExists(player) ? 1 : 0)) {
                    jmanager.removePlayer(player);
                    Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[5]] + player.getName() + JoinerCommand.messages[JoinerCommand.intConstants[6]]);
                }
                jmanager.addPlayer(arg[JoinerCommand.intConstants[2]], player);
                // Builds the message from messages[7], the player's own name, messages[8] and the
                // joiner name. The branch has no return here, so control goes on to the remove
                // test below.
                Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[7]] + player.getName() + JoinerCommand.messages[JoinerCommand.intConstants[8]] + arg[JoinerCommand.intConstants[2]]);
            }
        }
        // messages[11] is "remove". After a set command this test fails, because arg[0] was "set".
        if (toBoolean(arg[JoinerCommand.intConstants[0]].equalsIgnoreCase(JoinerCommand.messages[JoinerCommand.intConstants[11]]) ? 1 : 0)) {
            // remove needs two arguments, so a bare "/joiner remove" (length 1) gets its usage
            // line.
            if (isLessOrEqual(arg.length, JoinerCommand.intConstants[1])) {
                Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[12]]);
                return JoinerCommand.intConstants[1] != 0;
            }
            final Player player = Bukkit.getPlayer(arg[JoinerCommand.intConstants[1]]);
            if (isNull(player)) {
                Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[13]] + arg[JoinerCommand.intConstants[1]] + JoinerCommand.messages[JoinerCommand.intConstants[14]]);
                return JoinerCommand.intConstants[1] != 0;
            }
            // Uses the JoinerManager.get() accessor, the same one JoinerListener reads from on
            // join.
            final JoinerManager jmanager = JoinerManager.get();
            // isZero on the 1/0 form is a plain negation. A player with no assignment gets
            // messages[15], their name and messages[16], and nothing is removed.
            if (isZero(jmanager.getExists(player) ? 1 : 0)) {
                Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[15]] + player.getName() + JoinerCommand.messages[JoinerCommand.intConstants[16]]);
                return JoinerCommand.intConstants[1] != 0;
            }
            jmanager.removePlayer(player);
            Utils.chat(sender, JoinerCommand.messages[JoinerCommand.intConstants[17]] + player.getName());
        }
        // intConstants[0] is 0, so this returns false. It is reached when the first argument is
        // unknown and also after a completed set, since that branch has no return of its own.
        return JoinerCommand.intConstants[0] != 0;
    }

    static {
        initIntConstants();
        initMessages();
    }

    /**
     * Sized by intConstants[18] = 18, which covers indexes 0 to 17. The player-prefix and offline
     * fragments appear twice, at 3 and 4 for set and at 13 and 14 for remove.
     */
    private static void initMessages() {
        JoinerCommand.messages = new String[JoinerCommand.intConstants[18]];
        JoinerCommand.messages[JoinerCommand.intConstants[0]] = "&eИспользование: &f/joiner set <игрок> <джойнер> &eили &f/joiner remove <игрок>";
        JoinerCommand.messages[JoinerCommand.intConstants[1]] = "set";
        JoinerCommand.messages[JoinerCommand.intConstants[2]] = "&eИспользование: &f/joiner set <игрок> <джойнер>";
        JoinerCommand.messages[JoinerCommand.intConstants[3]] = "&cИгрок &e";
        JoinerCommand.messages[JoinerCommand.intConstants[4]] = "&c не в сети!";
        JoinerCommand.messages[JoinerCommand.intConstants[5]] = "&eУ игрока &f";
        JoinerCommand.messages[JoinerCommand.intConstants[6]] = "&e снят прежний джойнер";
        JoinerCommand.messages[JoinerCommand.intConstants[7]] = "&aИгроку &f";
        JoinerCommand.messages[JoinerCommand.intConstants[8]] = "&a установлен джойнер &f";
        JoinerCommand.messages[JoinerCommand.intConstants[9]] = "&cДжойнер &e";
        JoinerCommand.messages[JoinerCommand.intConstants[10]] = "&c не найден!";
        JoinerCommand.messages[JoinerCommand.intConstants[11]] = "remove";
        JoinerCommand.messages[JoinerCommand.intConstants[12]] = "&eИспользование: &f/joiner remove <игрок>";
        JoinerCommand.messages[JoinerCommand.intConstants[13]] = "&cИгрок &e";
        JoinerCommand.messages[JoinerCommand.intConstants[14]] = "&c не в сети!";
        JoinerCommand.messages[JoinerCommand.intConstants[15]] = "&cУ игрока &e";
        JoinerCommand.messages[JoinerCommand.intConstants[16]] = "&c нет джойнера!";
        JoinerCommand.messages[JoinerCommand.intConstants[17]] = "&aДжойнер снят с игрока &f";
    }


    /**
     * Used as the too-few-arguments test, so a subcommand goes on only when the length is strictly
     * greater than the bound.
     */
    private static boolean isLessOrEqual(final int n1, final int n2) {
        return n1 <= n2;
    }

    // Decrypts a Base64 string using the salt's full digest as the key
    private static String decryptAes(String encrypted, final String salt) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(JoinerCommand.intConstants[2], secretKey);
            encrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encrypted;
    }

    // Base64-decodes the input and XORs it with the repeating salt characters
    private static String decryptXor(final String encoded, final String salt) {
        final String plaintext = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keys = salt.toCharArray();
        int k = JoinerCommand.intConstants[0];
        for (char c : plaintext.toCharArray()) {
            sb.append((char) (c ^ keys[k++ % keys.length]));
            "".length();
            if ("  ".length() <= 0) {
                return null;
            }
        }
        return String.valueOf(sb);
    }

    // Decrypts a Base64 DES string keyed by the first 8 bytes of the salt's digest
    private static String decryptDesTruncatedKey(String encrypted, final String salt) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), JoinerCommand.intConstants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(JoinerCommand.intConstants[2], secretKey);
            encrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encrypted;
    }

    /**
     * Each entry ends up equal to its own index. For example, [0] = 0x63 & ~0x63 = 0 and [5] =
     * 0x78 ^ 0x7E ^ 3 = 6 ^ 3 = 5.
     */
    private static void initIntConstants() {
        (JoinerCommand.intConstants = new int[19])[0] = (0x18 ^ 0x7B) & ~(0xF ^ 0x6C);
        JoinerCommand.intConstants[1] = " ".length();
        JoinerCommand.intConstants[2] = "  ".length();
        JoinerCommand.intConstants[3] = "   ".length();
        JoinerCommand.intConstants[4] = (0x29 ^ 0x2D);
        JoinerCommand.intConstants[5] = (0x78 ^ 0x7E ^ "   ".length());
        JoinerCommand.intConstants[6] = (0x7A ^ 0x7C);
        // + binds tighter than ^, so this is (117 + 44 - 149 + 182) ^ (82 + 67 - 128 + 176) = 194
        // ^ 197 = 7.
        JoinerCommand.intConstants[7] = (117 + 44 - 149 + 182 ^ 82 + 67 - 128 + 176);
        JoinerCommand.intConstants[8] = (0x5E ^ 0x56);
        JoinerCommand.intConstants[9] = (0x10 ^ 0x3B ^ (0x46 ^ 0x64));
        JoinerCommand.intConstants[10] = (0x8 ^ 0x2);
        JoinerCommand.intConstants[11] = (0x6D ^ 0x66);
        JoinerCommand.intConstants[12] = (0x4D ^ 0x41);
        JoinerCommand.intConstants[13] = (0x46 ^ 0x4B);
        JoinerCommand.intConstants[14] = (0x72 ^ 0x31 ^ (0x89 ^ 0xC4));
        JoinerCommand.intConstants[15] = (0x12 ^ 0x1D);
        JoinerCommand.intConstants[16] = (0x66 ^ 0x4E ^ (0x21 ^ 0x19));
        JoinerCommand.intConstants[17] = (0x23 ^ 0x32);
        // 0x9C ^ 0xAB = 0x37 and 0x64 ^ 0x41 = 0x25, and 0x37 ^ 0x25 = 18, the length of messages.
        // This is why initMessages must run after this method, as the static block orders it.
        JoinerCommand.intConstants[18] = (0x9C ^ 0xAB ^ (0x64 ^ 0x41));
    }

    /**
     * Both fields have no initializer, so the values set by the static block at the top are kept.
     * An initializer here would run after that block and replace them.
     */
    private static int[] intConstants;
    private static String[] messages;
}
