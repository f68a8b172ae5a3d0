/*
 * Handles a grant command that lets a permitted sender give an online player a configured
 * permission group, or list the groups the sender can grant. Every message path, permission name
 * and placeholder comes from a static string table that is filled when the class loads, and
 * user-facing text is read from the grant configuration. A successful grant first runs configured
 * console commands and then broadcasts configured lines. Each accepted grant ends with a call that
 * records the grant against the sender's name. A shared GrantManager singleton carries the
 * selected group from one step to the next.
 */
package ru.galvivex.grant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.galvivex.utils.Config;
import ru.galvivex.utils.Permission;
import ru.galvivex.utils.Utils;

/**
 * Every branch returns true, so Bukkit never prints the command's usage text, even when the
 * arguments match no form.
 */
public class GrantCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The base permission is checked before any argument is read, so a sender without it gets
        // the same reply whatever they typed.
        if (!sender.hasPermission(stringConstants[0])) {
            Utils.chat(sender, Config.getGrant().getString(stringConstants[1]));
            return true;
        }

        // One shared manager is used, and its currently selected group is state that persists
        // across calls and across senders.
        GrantManager gm = GrantManager.getInstance();

        // With no arguments the sender gets a multi-line help message; a single argument that is
        // not the list keyword reaches the final return without any reply.
        if (args.length == 0) {
            Utils.chat(sender, Config.getGrant().getStringList(stringConstants[2]));
            return true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase(stringConstants[3])) {
            // The group list is fetched here and again for the loop, so an empty result is
            // reported with a dedicated message rather than a header with no rows.
            if (gm.getPermissionGroups(sender).isEmpty()) {
                Utils.chat(sender, Config.getGrant().getString(stringConstants[4]));
                return true;
            }
            Utils.chat(sender, Config.getGrant().getString(stringConstants[5]));
            // Numbering starts at 1 because the counter is incremented before it is substituted;
            // with two groups, the rows read 1 and 2.
            int counter = 0;
            for (String group : gm.getPermissionGroups(sender)) {
                counter++;
                String msg = Config.getGrant().getString(stringConstants[6]);
                msg = msg.replace(stringConstants[7], String.valueOf(counter));
                msg = msg.replace(stringConstants[8], group);
                msg = msg.replace(stringConstants[9], gm.getPrefix(group));
                Utils.chat(sender, msg);
            }
            return true;
        } else if (args.length >= 2) {
            // Only online players resolve here, so granting to an offline name always stops at
            // this step.
            Player target = Bukkit.getPlayer(args[0]);
            if (target == null) {
                Utils.chat(sender, Config.getGrant().getString(stringConstants[10]));
                return true;
            }
            // The comparison is by reference, which matches only when the sender is the target
            // player; a console sender never matches.
            if (target == sender) {
                Utils.chat(sender, Config.getGrant().getString(stringConstants[11]));
                return true;
            }
            if (!gm.getExists(args[1])) {
                Utils.chat(sender, Config.getGrant().getString(stringConstants[12]));
                return true;
            }
            // The resolved label is stored as the manager's current group, and the no-argument
            // getGroup, getPrefix and getLevel calls below read that stored value, so this call
            // must come first.
            gm.setGroup(gm.getLabel(args[1]));
            if (!sender.hasPermission(stringConstants[13] + gm.getGroup())) {
                Utils.chat(sender, Config.getGrant().getString(stringConstants[14]));
                return true;
            }
            // The bypass permission skips the limit check and both level checks, but the limit is
            // still recorded at the end.
            if (!sender.hasPermission(stringConstants[15])) {
                if (gm.getPlayerLimit(sender.getName()) <= 0) {
                    Utils.chat(sender, Config.getGrant().getString(stringConstants[16]));
                    return true;
                } else if (gm.getLevel(Permission.getGroup(target.getUniqueId())) == gm.getLevel()) {
                    Utils.chat(sender, Config.getGrant().getString(stringConstants[17]));
                    return true;
                } else if (gm.getLevel(Permission.getGroup(target.getUniqueId())) > gm.getLevel()) {
                    Utils.chat(sender, Config.getGrant().getString(stringConstants[18]));
                    return true;
                }
            }
            // Each configured command has its placeholders replaced, '&' colour codes translated,
            // and is run as the console, in list order.
            List<String> list = Config.getGrant().getStringList(stringConstants[19]);
            for (String string : list) {
                string = string.replace(stringConstants[20], sender.getName());
                string = string.replace(stringConstants[21], target.getName());
                string = string.replace(stringConstants[22], gm.getGroup());
                string = string.replace(stringConstants[23], gm.getPrefix());
                // Colour translation happens only after every placeholder is replaced, so '&'
                // codes inside names or prefixes are translated too.
                string = ChatColor.translateAlternateColorCodes('&', string);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), string);
            }
            // The broadcast is sent after all commands have been dispatched, so it goes out even
            // if one of those commands failed inside the server.
            list = Config.getGrant().getStringList(stringConstants[24]);
            for (String string : list) {
                string = string.replace(stringConstants[25], sender.getName());
                string = string.replace(stringConstants[26], target.getName());
                string = string.replace(stringConstants[27], gm.getGroup());
                string = string.replace(stringConstants[28], gm.getPrefix());
                // Online players get the untranslated string through Utils.chat, while the console
                // gets a copy with the colours translated on the next line.
                for(Player player : Bukkit.getOnlinePlayers()){
                    Utils.chat(player, string);
                }

                Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', string));
            }
            // This runs only after the commands and the broadcast, so a grant rejected by any
            // earlier check never reaches the sender's limit.
            gm.setPlayerLimit(sender.getName());
            return true;
        }

        return true;
    }
    /**
     * The table is sized and indexed using values from intConstants, so it is only usable after
     * both initialisers have run.
     */
    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        // The int table must be built first, because initStrings sizes its array and picks every
        // index from intConstants; in the other order it would throw NullPointerException.
        initIntTable();
        initStrings();
    }

    private static void initIntTable() {
        intConstants = new int[31];
        intConstants[0] = ((230 ^ 189 ^ (237 ^ 145)) & ((140 ^ 195 ^ (236 ^ 132)) ^ -1));
        intConstants[1] = 1;
        intConstants[2] = 2;
        intConstants[3] = 3;
        intConstants[4] = 61 ^ 57;
        intConstants[5] = (35 ^ 46 ^ (80 ^ 88));
        intConstants[6] = 71 ^ 65;
        intConstants[7] = ((58 + 95 - 29 + 11) ^ (116 + 110 - 156 + 58));
        intConstants[8] = 203 ^ 195;
        intConstants[9] = ((123 ^ 6 ^ (198 ^ 178)));
        intConstants[10] = 68 ^ 78;
        intConstants[11] = ((116 + 2 - 40 + 63) ^ (1 + 125 - 80 + 88));
        intConstants[12] = 82 ^ 94;
        intConstants[13] = 102 ^ 107;
        intConstants[14] = 139 ^ 133;
        intConstants[15] = 146 ^ 157;
        intConstants[16] = 45 ^ 61;
        intConstants[17] = 76 ^ 93;
        intConstants[18] = 97 ^ 115;
        intConstants[19] = 21 ^ 6;
        intConstants[20] = 31 ^ 11;
        intConstants[21] = 8 ^ 29;
        intConstants[22] = 64 ^ 86;
        intConstants[23] = 143 ^ 152;
        intConstants[24] = ((103 ^ 13 ^ (202 ^ 134)));
        intConstants[25] = 22 ^ 14;
        intConstants[26] = ((34 + 12 - -5 + 108) ^ (27 + 60 - 28 + 75));
        intConstants[27] = 155 ^ 129;
        intConstants[28] = ((117 ^ 95 ^ (246 ^ 199)));
        intConstants[29] = ((201 ^ 199 ^ (56 ^ 42)));
        intConstants[30] = (154 ^ 135);
    }

    private static void initStrings() {
        // Slots that are never assigned stay null, so reading one yields null rather than an
        // exception.
        stringConstants = new String[intConstants[30]];
        stringConstants[intConstants[0]] = "galvivex.grant";
        stringConstants[intConstants[1]] = "messages.no-permission";
        stringConstants[intConstants[2]] = "messages.help";
        stringConstants[intConstants[3]] = "list";
        stringConstants[intConstants[4]] = "messages.list-empty";
        stringConstants[intConstants[5]] = "messages.list-header";
        stringConstants[intConstants[6]] = "messages.list-format";
        stringConstants[intConstants[7]] = "%number%";
        stringConstants[intConstants[8]] = "%group%";
        stringConstants[intConstants[9]] = "%prefix%";
        stringConstants[intConstants[10]] = "messages.offline";
        stringConstants[intConstants[11]] = "messages.self";
        stringConstants[intConstants[12]] = "messages.not-found";
        stringConstants[intConstants[13]] = "galvivex.grant.";
        stringConstants[intConstants[14]] = "messages.group-no-permission";
        stringConstants[intConstants[15]] = "galvivex.grant.bypass";
        stringConstants[intConstants[16]] = "messages.limit";
        stringConstants[intConstants[17]] = "messages.same-level";
        stringConstants[intConstants[18]] = "messages.higher-level";
        stringConstants[intConstants[19]] = "commands";
        stringConstants[intConstants[20]] = "%sender%";
        stringConstants[intConstants[21]] = "%player%";
        stringConstants[intConstants[22]] = "%group%";
        stringConstants[intConstants[23]] = "%prefix%";
        stringConstants[intConstants[25]] = "messages.broadcast";
        stringConstants[intConstants[26]] = "%sender%";
        stringConstants[intConstants[27]] = "%player%";
        stringConstants[intConstants[28]] = "%group%";
        stringConstants[intConstants[29]] = "%prefix%";
    }

    // Decrypts a Base64 DES ciphertext with a key derived from the digest of secretKey.
    private static String decryptDes(String s, String secretKey) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf cuts the digest down to the requested length, or pads it with zero
            // bytes if the digest is shorter.
            SecretKeySpec secretKey2 = new SecretKeySpec(Arrays.copyOf(key, intConstants[8]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[2], secretKey2);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm name, bad Base64 or a wrong key, is caught
            // here, so callers get null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts a Base64 ciphertext using the full digest of secretKey as the key.
    private static String decryptRaw(String s, String secretKey) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] key = sha.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            // The whole digest is used as the key, so the digest length must be a valid key size
            // for the chosen cipher.
            SecretKeySpec secretKey2 = new SecretKeySpec(key, "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey2);
            return new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Base64-decodes s and XORs each character with the repeating key s2.
    private static String xorDecode(String s, String s2) {
        // The decoded bytes are read as UTF-8 before the XOR, so the XOR works on characters, not
        // on raw bytes.
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        // The key position starts from this table value and advances by one per character,
        // wrapping with the modulo below.
        int i = intConstants[0];
        char[] key = s2.toCharArray();
        for (char encodedChar : s.toCharArray()) {
            // An empty key makes key.length zero, so the modulo throws ArithmeticException unless
            // the decoded text is empty and the loop never runs.
            result.append((char) (encodedChar ^ key[i % key.length]));
            i++;
        }
        return String.valueOf(result);
    }
}
