// Stand-in for the Bukkit API's org.bukkit.ChatColor: turns alternate colour codes into section-sign codes.
package org.bukkit;

public enum ChatColor {
    ;

    private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";

    public static String translateAlternateColorCodes(char code, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            if (chars[i] == code && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
