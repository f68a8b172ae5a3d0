/*
 * Cancels item moves into hoppers while the "disable-hoppers" config value is true. A static
 * initializer builds an int table and then a one-entry key table that is sized and indexed through
 * it. onHopper reads both tables on every InventoryMoveItemEvent and checks the destination type
 * before it looks at the config.
 */
package ru.galvivex.hopper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;

import ru.galvivex.utils.Config;

public class HopperListener implements Listener {

    private static boolean isSame(final Object o1, final Object o2) {
        return o1 == o2;
    }


    private static boolean toBoolean(final int n) {
        return n != 0;
    }

    @EventHandler
    public void onHopper(final InventoryMoveItemEvent e) {
        // intConstants[0] is 0, so the key read is configKeys[0], "disable-hoppers". The ternary
        // and toBoolean hand back the same boolean, and && skips the config lookup when the
        // destination is not a hopper.
        if (isSame(e.getDestination().getType(), InventoryType.HOPPER) && toBoolean(Config.getConfig().getBoolean(HopperListener.configKeys[HopperListener.intConstants[0]]) ? 1 : 0)) {
            // intConstants[1] is 1, so this always cancels. A move out of a hopper into a chest
            // goes through, because only the destination type is tested.
            e.setCancelled(HopperListener.intConstants[1] != 0);
        }
    }

    static {
        // initConfigKeys sizes and indexes its array through intConstants, so calling it first
        // would throw a NullPointerException.
        initIntConstants();
        initConfigKeys();
    }

    private static void initConfigKeys() {
        HopperListener.configKeys = new String[HopperListener.intConstants[1]];
        HopperListener.configKeys[HopperListener.intConstants[0]] = "disable-hoppers";
    }

    /**
     * Fills [0] = 0x1B & ~0x1B = 0, [1] = 1, [2] = 0x13 ^ 0x1B = 8 and [3] = 2.
     */
    private static void initIntConstants() {
        (HopperListener.intConstants = new int[4])[0] = (0x22 ^ 0x39) & ~(0x64 ^ 0x7F);
        HopperListener.intConstants[1] = " ".length();
        HopperListener.intConstants[2] = (0x13 ^ 0x1B);
        HopperListener.intConstants[3] = "  ".length();
    }

    // Decrypts a Base64 DES string keyed by the first 8 bytes of the salt's digest
    private static String decryptDes(String encrypted, final String salt) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(salt.getBytes(StandardCharsets.UTF_8)), HopperListener.intConstants[2]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(HopperListener.intConstants[3], secretKey);
            encrypted = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encrypted;
    }

    /**
     * Has no initializer, so the array filled by the static block above is kept; static
     * initializers run in textual order.
     */
    private static int[] intConstants;
    private static String[] configKeys;
}
