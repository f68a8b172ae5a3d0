// Stand-in for a Minecraft (Bukkit) server: loads the plugin from plugin.yml, enables it and drives it from
// console lines, with WorldGuard, PlaceholderAPI, a Vault economy and LuckPerms standing beside it.
package standin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.cacheddata.CachedDataManager;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server {
    private final List<String> printed = new ArrayList<>();
    private final SimplePluginManager pluginManager = new SimplePluginManager();
    private final SimpleServicesManager servicesManager = new SimpleServicesManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, Set<String>> permissions = new HashMap<>();
    private final Map<UUID, Double> balances = new HashMap<>();
    private final Map<UUID, String> groups = new HashMap<>();
    private final Map<UUID, String> prefixes = new HashMap<>();
    private final Map<UUID, String> suffixes = new HashMap<>();
    private final WorldGuardPlugin worldGuard = new WorldGuardPlugin();
    private final JavaPlugin plugin;

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        public void sendMessage(String message) {
            print("[CONSOLE] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public StandInServer(File folder) throws ReflectiveOperationException {
        Bukkit.setServer(this);
        for (String name : new String[]{"world", "world_nether", "world_the_end"}) worlds.put(name, () -> name);
        JavaPlugin placeholderApi = new JavaPlugin() {
        };
        placeholderApi.init(new PluginDescriptionFile("PlaceholderAPI", "2", "me.clip.placeholderapi.PlaceholderAPIPlugin"), new File(folder, "plugins/PlaceholderAPI"));
        worldGuard.init(new PluginDescriptionFile("WorldGuard", "6", WorldGuardPlugin.class.getName()), new File(folder, "plugins/WorldGuard"));
        pluginManager.addPlugin(placeholderApi);
        pluginManager.addPlugin(worldGuard);
        servicesManager.register(Economy.class, new Economy() {
            public double getBalance(OfflinePlayer player) {
                return balances.getOrDefault(player.getUniqueId(), 0D);
            }

            public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
                balances.put(player.getUniqueId(), getBalance(player) + amount);
                return new EconomyResponse(amount, getBalance(player));
            }
        });
        servicesManager.register(LuckPerms.class, (LuckPerms) luckPerms(LuckPerms.class, null));

        PluginDescriptionFile description = new PluginDescriptionFile(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        print("[enabled] " + description.getName());
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"));
        server.take().forEach(out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
            if (line == null) line = "stop";
            server.execute(line).forEach(out::println);
        } while (!line.trim().equals("stop"));
    }

    // Runs one console line and returns what it printed.
    public List<String> execute(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join":
                    join(words[1]);
                    break;
                case "perm":
                    permissions.computeIfAbsent(words[1].toLowerCase(), name -> new HashSet<>()).add(words[2]);
                    print("[perm] " + words[1] + " may " + words[2]);
                    break;
                case "as":
                    StandInPlayer player = player(words[1]);
                    if (!command(player, line.trim().split(" +", 3)[2])) player.sendMessage("Unknown command.");
                    break;
                case "fly":
                    fly(player(words[1]));
                    break;
                case "tp":
                    move(player(words[1]), new Location(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                    break;
                case "region":
                    worldGuard.getRegionManager(world(words[2])).addRegion(new ProtectedRegion(words[1], numbers(words, 3), numbers(words, 6)));
                    print("[region] " + words[1] + " in " + words[2]);
                    break;
                case "item":
                    InventoryMoveItemEvent move = new InventoryMoveItemEvent(() -> InventoryType.valueOf(words[2]));
                    pluginManager.callEvent(move);
                    print("[item] " + words[1] + " -> " + words[2] + ": " + (move.isCancelled() ? "cancelled" : "moved"));
                    break;
                case "piston":
                    BlockPistonExtendEvent piston = new BlockPistonExtendEvent();
                    pluginManager.callEvent(piston);
                    print("[piston] " + (piston.isCancelled() ? "cancelled" : "extended"));
                    break;
                case "kill":
                    kill(players.get(words[1].toLowerCase()), player(words[2]));
                    break;
                case "stop":
                    plugin.onDisable();
                    print("[stopped]");
                    break;
                case "":
                    break;
                default:
                    if (!command(console, line.trim()) && !luckPerms(words)) print("[dispatched] " + line.trim());
            }
        } catch (RuntimeException e) {
            print("[error] " + e);
        }
        return take();
    }

    public List<String> take() {
        List<String> lines = new ArrayList<>(printed);
        printed.clear();
        return lines;
    }

    private void print(String line) {
        printed.add(line);
    }

    private void join(String name) {
        StandInPlayer player = new StandInPlayer(name);
        players.put(name.toLowerCase(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game");
        pluginManager.callEvent(event);
        print("[join] " + event.getJoinMessage());
    }

    private void fly(StandInPlayer player) {
        PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(player, true);
        pluginManager.callEvent(event);
        print("[fly] " + player.name + (event.isCancelled() ? " does not fly" : " flies") + ", flight allowed: " + player.allowFlight);
    }

    private void move(StandInPlayer player, Location to) {
        pluginManager.callEvent(new PlayerMoveEvent(player, player.location, to));
        // The new location is stored whatever the listeners did; a real server does not move the
        // player when PlayerMoveEvent is cancelled.
        player.location = to;
        print("[move] " + player.name + " is in " + to.getWorld().getName() + " " + to.getBlockX() + " " + to.getBlockY() + " " + to.getBlockZ());
    }

    private void kill(StandInPlayer killer, StandInPlayer victim) {
        victim.killer = killer;
        pluginManager.callEvent(new PlayerDeathEvent(victim));
        print("[death] " + victim.name + (killer != null ? " was killed by " + killer.name : " died"));
    }

    // A plugin.yml command, run as the server runs it; false when no plugin has it.
    private boolean command(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    // lp user <player> parent set <group> | meta setprefix|setsuffix <text>
    private boolean luckPerms(String[] words) {
        if (words.length < 6 || !words[0].equals("lp") || !words[1].equals("user")) return false;
        UUID uuid = uuid(words[2]);
        String value = String.join(" ", Arrays.copyOfRange(words, 5, words.length));
        String change = words[3] + " " + words[4];
        if (change.equals("parent set")) groups.put(uuid, value);
        else if (change.equals("meta setprefix")) prefixes.put(uuid, value);
        else if (change.equals("meta setsuffix")) suffixes.put(uuid, value);
        else return false;
        print("[luckperms] " + words[2] + " " + change + " " + value);
        return true;
    }

    // The LuckPerms API as utils.Permission calls it: user, primary group, cached prefix and suffix.
    private Object luckPerms(Class<?> type, UUID uuid) {
        return Proxy.newProxyInstance(StandInServer.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getUserManager":
                    return luckPerms(UserManager.class, null);
                case "getUser":
                    // Every UUID gets a user here, where LuckPerms's getUser returns null for a
                    // user that is not loaded.
                    return luckPerms(User.class, (UUID) args[0]);
                case "getCachedData":
                    return luckPerms(CachedDataManager.class, uuid);
                case "getMetaData":
                    return luckPerms(CachedMetaData.class, uuid);
                case "getPrimaryGroup":
                    return groups.getOrDefault(uuid, "default");
                case "getPrefix":
                    return prefixes.get(uuid);
                case "getSuffix":
                    return suffixes.get(uuid);
                default:
                    // Methods outside those listed throw UnsupportedOperationException, where
                    // LuckPerms implements the whole API.
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static int[] numbers(String[] words, int from) {
        int[] numbers = new int[3];
        for (int i = 0; i < 3; i++) numbers[i] = Integer.parseInt(words[from + i]);
        return numbers;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private World world(String name) {
        World world = worlds.get(name);
        if (world == null) throw new IllegalArgumentException("no world " + name);
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Player getPlayer(String name) {
        // Names match exactly apart from case; Bukkit's getPlayer also falls back to an online
        // player whose name starts with the given text.
        return players.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        // Only the three worlds made in the constructor exist, matched with exact case; a Bukkit
        // server matches world names ignoring case.
        return worlds.get(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Every line is printed, and then only this plugin's commands and the lp user forms run; a
        // real server looks the line up among all registered commands.
        print("[dispatched] " + commandLine);
        return command(sender, commandLine) || luckPerms(commandLine.split(" +"));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }

    private class StandInPlayer implements Player {
        private final String name;
        private Location location = new Location(worlds.get("world"), 0, 64, 0);
        private boolean allowFlight = true;
        private Player killer;

        StandInPlayer(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public UUID getUniqueId() {
            return uuid(name);
        }

        public void sendMessage(String message) {
            print("[" + name + "] " + message);
        }

        public boolean hasPermission(String permission) {
            Set<String> granted = permissions.getOrDefault(name.toLowerCase(), new HashSet<>());
            // Here "*" grants every permission, and nothing comes from op status or permission
            // defaults; Bukkit itself has no "*" wildcard and does apply ops and defaults.
            return granted.contains("*") || granted.contains(permission);
        }

        public World getWorld() {
            return location.getWorld();
        }

        public void setAllowFlight(boolean flight) {
            allowFlight = flight;
        }

        public Player getKiller() {
            return killer;
        }
    }
}
