/*
 * Plugin entry point that, when enabled, stores itself as the shared instance, sets up
 * configuration and the Vault hookup, binds five commands to their executors, registers six event
 * listeners and then loads joiner data. Command names and the WorldGuard plugin name are fetched
 * from a string table through indices in an int array, and both arrays are filled by the static
 * initializer before any instance method can run. The static getWG accessor looks WorldGuard up by
 * that name on each call.
 */
package ru.galvivex;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.galvivex.banfly.BanFlyListener;
import ru.galvivex.commands.Check;
import ru.galvivex.commands.Free;
import ru.galvivex.grant.GrantCommand;
import ru.galvivex.hopper.HopperListener;
import ru.galvivex.joiner.JoinerCommand;
import ru.galvivex.joiner.JoinerListener;
import ru.galvivex.joiner.JoinerManager;
import ru.galvivex.piston.PistonListener;
import ru.galvivex.points.PointsCommand;
import ru.galvivex.points.PointsListener;
import ru.galvivex.regions.RegionsListener;
import ru.galvivex.utils.Config;
import ru.galvivex.utils.VaultAPI;

public class Main extends JavaPlugin {

    // Indices and sizes used to address the string table
    private static int[] intConstants;
    // Decoded command names and plugin names
    private static String[] stringTable;

    /**
     * Stays null until onEnable runs; getInstance simply returns it.
     */
    public static Main instance;

    @Override
    public void onEnable() {
        // Assigned before anything else, so any step below that reads getInstance() sees this
        // plugin rather than null.
        instance = this;

        Config.init();
        new VaultAPI();

        // Each name is read from the same slot initStringTable wrote it to, so this call resolves
        // to "check" whatever number the slot holds. Bukkit's getCommand returns null for a name
        // the plugin does not declare, and the chained setExecutor would then throw.
        getCommand(stringTable[intConstants[0]]).setExecutor(new Check());
        getCommand(stringTable[intConstants[1]]).setExecutor(new Free());
        getCommand(stringTable[intConstants[2]]).setExecutor(new JoinerCommand());
        getCommand(stringTable[intConstants[3]]).setExecutor(new GrantCommand());
        getCommand(stringTable[intConstants[4]]).setExecutor(new PointsCommand());

        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new JoinerListener(), this);
        pluginManager.registerEvents(new PointsListener(), this);
        pluginManager.registerEvents(new PistonListener(), this);
        pluginManager.registerEvents(new RegionsListener(), this);
        pluginManager.registerEvents(new BanFlyListener(), this);
        pluginManager.registerEvents(new HopperListener(), this);

        JoinerManager joinerManager = new JoinerManager();
        joinerManager.loadData();
    }

    @Override
    public void onDisable() {

    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * Returns null when no plugin with that name is loaded. If a plugin of that name is not a
     * WorldGuardPlugin, the cast throws ClassCastException, so callers must handle both outcomes.
     */
    public static WorldGuardPlugin getWG() {
        Plugin worldGuard = Bukkit.getPluginManager().getPlugin(stringTable[intConstants[5]]);
        if (isNull(worldGuard)) return null;
        return (WorldGuardPlugin) worldGuard;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String decryptXor(String str, String key) {
        // The decoded bytes are rebuilt as UTF-8 text, so the XOR below runs over chars, not raw
        // bytes.
        str = new String(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        final StringBuilder res = new StringBuilder();
        final char[] keys = key.toCharArray();
        // The key repeats via k % keys.length: with a 3-char key, char 4 is XORed with keys[1]. A
        // key with no chars makes that modulo throw ArithmeticException.
        for (int i = 0, k = 0, len = str.toCharArray().length; isLessThan(i, len); i++, k++) {
            res.append((char) (str.toCharArray()[i] ^ keys[k % keys.length]));
        }
        return String.valueOf(res);
    }

    private static boolean isLessThan(final int a, final int b) {
        return a < b;
    }

    private static String decryptDes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // "  ".length() gives 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure prints the stack trace and returns null, so callers must null-check the
            // result.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptAes(String str, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slots 1 to 3 are the string lengths 1, 2 and 3. The other slots come from bit expressions
     * and serve as table indices, the table size and a key length.
     */
    private static void initIntConstants() {
        intConstants = new int[8];
        intConstants[0] = (0 ^ 0x56) & ~(0xd0 ^ 0x86);
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 0xa3 ^ 0xa7;
        intConstants[5] = 0x64 ^ 0x61;
        intConstants[6] = 15 + 94 - 104 + 126 ^ 13 + 63 - 52 + 109;
        intConstants[7] = 159 + 4 - 0 + 44 ^ 5 + 118 - -58 + 18;
    }

    private static void initStringTable() {
        // The size taken from intConstants[6] must exceed every index written below, or class
        // loading fails with an out-of-bounds error.
        stringTable = new String[intConstants[6]];
        stringTable[intConstants[0]] = "check";
        stringTable[intConstants[1]] = "free";
        stringTable[intConstants[2]] = "joiner";
        stringTable[intConstants[3]] = "grant";
        stringTable[intConstants[4]] = "points";
        stringTable[intConstants[5]] = "WorldGuard";
    }

    static {
        // Must run before initStringTable, because the table's size and slots come from
        // intConstants. Reversed, initStringTable would index a null array and class
        // initialization would fail.
        initIntConstants();
        initStringTable();
    }
}
