// Stand-in for WorldGuard 6's com.sk89q.worldguard.bukkit.WorldGuardPlugin: a region manager per world.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
    private final Map<World, RegionManager> managers = new HashMap<>();

    public RegionManager getRegionManager(World world) {
        // Never null; WorldGuard gives null when regions are disabled.
        return managers.computeIfAbsent(world, w -> new RegionManager());
    }
}
