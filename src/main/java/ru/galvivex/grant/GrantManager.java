/*
 * Answers questions about permission groups defined in the grant config and tracks a per-player
 * counter in the data config, using the shared Config accessors. Group lookups scan the top-level
 * keys of a section and each key's alias list, matching case-insensitively. The no-argument
 * getters work on the group stored by setGroup, while the overloads take the group name directly.
 * Every config path is built by joining entries of a static string table with a name, and that
 * table is indexed through a static int table, so both must be filled before any method runs.
 */
package ru.galvivex.grant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.command.CommandSender;

import ru.galvivex.utils.Config;

public class GrantManager {

    /**
     * Shared instance, set by the constructor and returned by getInstance.
     */
    public static GrantManager instance;
    /**
     * Current group name read by the no-argument getters; it stays null until setGroup is called,
     * and string concatenation then puts the text "null" into the path.
     */
    String group;

    /**
     * Index and count values; the string table and several methods read their indices and sizes
     * from here.
     */
    private static int[] constants;
    /**
     * Config path pieces, filled with "groups", "groups.", ".aliases", ".prefix", ".level",
     * "limit", "limits." and "galvivex.grant."; methods join them around a group or player name.
     */
    private static String[] strings;

    static {
        initConstants();
        initStrings();
    }

    public GrantManager() {
        instance = this;
    }

    /**
     * Returns the shared instance or constructs one; the constructor stores itself, so later calls
     * reuse that object.
     */
    public static GrantManager getInstance() {
        if(isNotNull(instance)){
            return instance;
        }
        return new GrantManager();
    }

    // Initialises the stored limit if absent, then decrements it by one.
    public void setPlayerLimit(String name){


        // Presence is tested with getString, so any stored value counts; the decrement then reads
        // the entry as an int and subtracts constants[1], which is one, and the file is saved once
        // at the end. With a limit of 3 and nothing stored, when these table entries name the same
        // path, the entry is set to 3 and then written as 2.
        if(isNull(Config.getData().getString((strings[4])+name))){
            Config.getData().set((strings[5])+name, getLimit());
        }
        Config.getData().set((strings[6])+name,
                Config.getData().getInt((strings[7])+name) - constants[1]);
        Config.saveData();
    }

    public void setGroup(String group){
        this.group = group;
    }

    /**
     * Maps a name or alias to its canonical group key, case-insensitively; with group admin having
     * alias adm, "ADM" gives "admin". Keys are tried in iteration order, a key's own name before
     * its aliases, and the first match wins; with no match the input comes back unchanged.
     */
    public String getLabel(String name){
        // The argument compares a value with itself, so it is false and only direct children of
        // the section are listed.
        for (final String key : Config.getGrant().getConfigurationSection((strings[22])).getKeys(constants[0] != constants[0])) {
            if(key.equalsIgnoreCase(name)){
                return key;
            }
            for(String alias : Config.getGrant().getStringList((strings[23])+key+(strings[24]))){
                if(alias.equalsIgnoreCase(name)){
                    return key;
                }
            }
        }
        return name;
    }

    /**
     * Bukkit's getStringList gives an empty list when the path is absent.
     */
    public List<String> getAliases(String group){
        return Config.getGrant().getStringList((strings[27])+
                group+(strings[28]));
    }

    /**
     * Bukkit's getInt gives 0 when the level is absent.
     */
    public int getLevel(String group){
        return Config.getGrant().getInt((strings[29])+
                group+(strings[30]));
    }

    /**
     * Falls back to an empty prefix when none is configured.
     */
    public String getPrefix(String group){
        return Config.getGrant().getString((strings[20])+
                group+(strings[21]), "");
    }

    /**
     * Reads the top-level "limit" value, the starting value for every player's counter.
     */
    public int getLimit(){
        return Config.getGrant().getInt(strings[3]);
    }

    public String getGroup(){
        return group;
    }

    /**
     * Same lookups as the overloads above, but using the stored group field; call setGroup first.
     */
    public List<String> getAliases(){
        return Config.getGrant().getStringList((strings[13])+
                group+(strings[14]));
    }

    public int getLevel(){
        return Config.getGrant().getInt((strings[15])+
                group+(strings[16]));
    }

    public String getPrefix(){
        return Config.getGrant().getString((strings[11])+
                group+(strings[12]), "");
    }

    /**
     * Collects each top-level group key for which the sender holds a permission made of the
     * table's permission prefix followed by that key, in the section's key order; an empty list
     * means none matched.
     */
    public List<String> getPermissionGroups(CommandSender sender) {
        final List<String> groups = new ArrayList<String>();
        for (String key : Config.getGrant().getConfigurationSection(strings[25]).getKeys(constants[0] != constants[0])) {
            if (sender.hasPermission((strings[26])+key)) {
                groups.add(key);
            }
        }
        return groups;
    }

    /**
     * Seeds a missing entry with getLimit and saves only in that case, so reads of an existing
     * value leave the file untouched; the returned count is read as an int.
     */
    public int getPlayerLimit(String name){
        if(isNull(Config.getData().getString((strings[8])+name))){
            Config.getData().set((strings[9])+name, getLimit());
            Config.saveData();
        }
        return Config.getData().getInt((strings[10])+name);
    }

    /**
     * Same scan as getLabel, but reports whether a match was found instead of returning the key.
     */
    public boolean getExists(String name) {
        for (String key : Config.getGrant().getConfigurationSection(strings[17]).getKeys(constants[0] != constants[0])) {
            if (key.equalsIgnoreCase(name)) {
                return constants[1] != constants[0];
            }
            for (String alias : Config.getGrant().getStringList((strings[18])+key+(strings[19]))) {
                if (alias.equalsIgnoreCase(name)) {
                    return constants[1] != constants[0];
                }
            }
        }
        // Comparing a value with itself, so this is false when no key or alias matched.
        return constants[0] != constants[0];
    }

    /**
     * Works like getExists(String) but tests the stored group field.
     */
    public boolean getExists() {
        for (String key : Config.getGrant().getConfigurationSection(strings[0]).getKeys(constants[0] != constants[0])) {
            if (key.equalsIgnoreCase(group)) {
                return constants[1] != constants[0];
            }
            for (String alias : Config.getGrant().getStringList((strings[1])+key+(strings[2]))) {
                if (alias.equalsIgnoreCase(group)) {
                    return constants[1] != constants[0];
                }
            }
        }
        return constants[0] != constants[0];
    }

    private static boolean isNull(Object obj) {
        return (obj == null);
    }

    private static boolean isNotNull(Object obj) {
        return (obj != null);
    }

    /**
     * Entries 1 to 3 are the lengths of one, two and three spaces; the rest are fixed values used
     * as indices and sizes.
     */
    private static void initConstants() {
        constants = new int[32];
        constants[0] = ((0x2d ^ 0x3e) & ~(0x53 ^ 0x40));
        constants[1] = (" ".length());
        constants[2] = ("  ".length());
        constants[3] = ("   ".length());
        constants[4] = (0xc6 ^ 0xaf ^ (0x73 ^ 0x1e));
        constants[5] = (0xbc ^ 0xb9);
        constants[6] = (0x34 ^ 0x32);
        constants[7] = (0x68 ^ 0x6f);
        constants[8] = (43 + 114 - 15 + 26 ^ 20 + 141 - 131 + 130);
        constants[9] = (0x52 ^ 0x5b);
        constants[10] = (0x12 ^ 0x18);
        constants[11] = (0x7c ^ 0x77);
        constants[12] = (0x4e ^ 0x42);
        constants[13] = (0xbd ^ 0xb0);
        constants[14] = (0xa0 ^ 0xae);
        constants[15] = (0 ^ 0xf);
        constants[16] = (0x73 ^ 0x63);
        constants[17] = (0x1d ^ 0xc);
        constants[18] = (0x11 ^ 3);
        constants[19] = (0x7c ^ 0x68 ^ (0x12 ^ 0x15));
        constants[20] = (0x6f ^ 0x7b);
        constants[21] = (0x55 ^ 0x40);
        constants[22] = (172 + 145 - 286 + 146 ^ 120 + 138 - 106 + 15);
        constants[23] = (140 + 70 - 171 + 114 ^ 23 + 42 - -32 + 45);
        constants[24] = (35 + 69 - -71 + 1 ^ 101 + 114 - 140 + 93);
        constants[25] = (0x7d ^ 0x24 ^ (0x50 ^ 0x10));
        constants[26] = (0x8d ^ 0xa4 ^ (0x2d ^ 0x1e));
        constants[27] = (0x94 ^ 0x8f);
        constants[28] = (0x11 ^ 0x33 ^ (0x59 ^ 0x67));
        constants[29] = (0xa1 ^ 0xbc);
        constants[30] = (0xd ^ 0x13);
        constants[31] = (0x27 ^ 0x38);
    }


    /**
     * Each slot is chosen through the constants table, so changing a constant moves which path
     * piece the callers' indices pick up.
     */
    private static void initStrings() {
        strings = new String[constants[31]];
        strings[constants[0]] = "groups";
        strings[constants[1]] = "groups.";
        strings[constants[2]] = ".aliases";
        strings[constants[3]] = "limit";
        strings[constants[4]] = "limits.";
        strings[constants[5]] = "limits.";
        strings[constants[6]] = "limits.";
        strings[constants[7]] = "limits.";
        strings[constants[8]] = "limits.";
        strings[constants[9]] = "limits.";
        strings[constants[10]] = "limits.";
        strings[constants[11]] = "groups.";
        strings[constants[12]] = ".prefix";
        strings[constants[13]] = "groups.";
        strings[constants[14]] = ".aliases";
        strings[constants[15]] = "groups.";
        strings[constants[16]] = ".level";
        strings[constants[17]] = "groups";
        strings[constants[18]] = "groups.";
        strings[constants[19]] = ".aliases";
        strings[constants[20]] = "groups.";
        strings[constants[21]] = ".prefix";
        strings[constants[22]] = "groups";
        strings[constants[23]] = "groups.";
        strings[constants[24]] = ".aliases";
        strings[constants[25]] = "groups";
        strings[constants[26]] = "galvivex.grant.";
        strings[constants[27]] = "groups.";
        strings[constants[28]] = ".aliases";
        strings[constants[29]] = "groups.";
        strings[constants[30]] = ".level";
    }

    private static String decryptXor(final String input, final String key) {
        String str = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] charArray = key.toCharArray();
        int n = constants[0];
        for (final char c : str.toCharArray()) {
            sb.append((char)(c ^ charArray[n % charArray.length]));
            ++n;
        }
        return String.valueOf(sb);
    }

    private static String decryptAes(final String input, final String key) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("");
            final SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(final String encryptedText, final String key) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("");
            final byte[] digest = messageDigest.digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digest, constants[8]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
