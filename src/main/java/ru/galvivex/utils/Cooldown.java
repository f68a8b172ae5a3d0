/*
 * Stores named per-player cooldowns as absolute expiry times in milliseconds, keyed by the player
 * string joined directly to the cooldown name.
 */
package ru.galvivex.utils;

import java.util.HashMap;

public class Cooldown {
	public static HashMap<String, Double> cooldowns = new HashMap<>();
	
	// Оставшееся время в секундах
	public static int get(String player, String cooldown) {
		// Unboxing throws when no entry exists, so check has first; 2500 ms left truncates to 2.
		return (int) ((cooldowns.get(player + cooldown) - System.currentTimeMillis()) / 1000.0);
	}
	
	public static void set(String player, String cooldown, double delay) {
		cooldowns.put(player + cooldown, System.currentTimeMillis() + delay);
	}
	
	public static boolean has(String player, String cooldown) {
		return  cooldowns.get(player + cooldown) != null &&
				cooldowns
				.get(player + cooldown) > System.currentTimeMillis();
	}
}
