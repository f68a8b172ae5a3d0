/*
 * Looks up the Vault economy provider when an instance is constructed and stores it in a shared
 * static field that getBalance reads. Until a constructor has found a provider, balances read as
 * 0; if no provider is registered, a warning is logged instead.
 */
package ru.galvivex.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultAPI {

    /**
     * Set only by the constructor; stays null when no Economy registration exists, and a later
     * construction can overwrite it.
     */
    public static Economy economy;
    private static String[] strings;
    private static int[] indexes;

    private static void initIndexes() {
        indexes = new int[2];
        indexes[0] = 0;
        indexes[1] = 1 ^ 0;
    }

    private static boolean isNotNull(Object object) {
        return object != null;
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

    public static int getBalance(Player player) {
        double balance = isNotNull(economy) ? economy.getBalance(player) : 0D;
        // The cast truncates toward zero: 12.9 becomes 12 and -3.7 becomes -3.
        return (int) balance;
    }

    private static boolean isLessThan(int index, int length) {
        return index < length;
    }

    private static void initStrings() {
        strings = new String[indexes[1]];
        strings[indexes[0]] = "Экономика Vault не найдена, поинты отключены";
    }

    public VaultAPI() {
        RegisteredServiceProvider<Economy> economyRSP = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (isNotNull(economyRSP)) {
            economy = economyRSP.getProvider();
        } else {
            // The warning text sits at strings[0]; the static block has filled it before any
            // constructor runs, since class initialisation comes before instance creation.
            Logger.warn(strings[indexes[0]]);
        }
    }

    static {
        initIndexes();
        initStrings();
    }
}
