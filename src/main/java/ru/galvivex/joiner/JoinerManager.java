/*
 * Tracks the joiner assigned to each player in a static map from player name to joiner name,
 * mirrored in the data file under joiners.<player>. loadData rebuilds the map from that file,
 * addPlayer and removePlayer change the map and the file together and save at once, and getPlayer
 * wraps the stored name in a Joiner.
 */
package ru.galvivex.joiner;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import ru.galvivex.utils.Config;

public class JoinerManager {

    public static JoinerManager instance;
    // player name -> joiner name
    private static final Map<String, String> players = new HashMap<>();

    public JoinerManager() {
        instance = this;
    }

    public static JoinerManager get() {
        // With no instance yet, the constructor run here stores itself in instance, so later calls
        // return that one.
        return instance != null ? instance : new JoinerManager();
    }

    public void loadData() {
        players.clear();
        ConfigurationSection section = Config.getData().getConfigurationSection("joiners");
        if (section == null) return;
        for (String name : section.getKeys(false)) {
            players.put(name, Config.getData().getString("joiners." + name));
        }
    }

    private String getJoiner(String joiner) {
        for (String name : Config.getConfig().getConfigurationSection("joiners").getKeys(false)) {
            // Returns the config's own spelling, so "vip" finds a key "VIP", and "VIP" is what
            // addPlayer stores.
            if (name.equalsIgnoreCase(joiner)) return name;
        }
        return null;
    }

    public boolean getJoinerExists(String joiner) {
        return getJoiner(joiner) != null;
    }

    public boolean getExists(Player player) {
        return players.containsKey(player.getName());
    }

    public void addPlayer(String joiner, Player player) {
        String name = getJoiner(joiner);
        players.put(player.getName(), name);
        Config.getData().set("joiners." + player.getName(), name);
        Config.saveData();
    }

    public void removePlayer(Player player) {
        players.remove(player.getName());
        // Setting null removes the player's key from the data configuration.
        Config.getData().set("joiners." + player.getName(), null);
        Config.saveData();
    }

    public Joiner getPlayer(Player player) {
        return new Joiner(players.get(player.getName()));
    }
}
