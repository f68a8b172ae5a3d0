/*
 * Runs region entry actions on player movement. A region counts as entered when it holds the
 * destination but not the starting point, and RegionsManager knows it. For each such region, the
 * console runs the region's commands with %player% set to the player's name, and then its message,
 * if not null, goes to the player. Nothing happens when Main gives no WorldGuard plugin.
 */
package ru.galvivex.regions;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

import ru.galvivex.Main;
import ru.galvivex.utils.Utils;

public class RegionsListener implements Listener {

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        WorldGuardPlugin worldGuard = Main.getWG();
        if (worldGuard == null) return;
        RegionsManager manager = RegionsManager.getInstance();
        Set<String> before = new HashSet<>();
        for (ProtectedRegion region : worldGuard.getRegionManager(e.getFrom().getWorld()).getApplicableRegions(e.getFrom())) {
            before.add(region.getId());
        }
        for (ProtectedRegion region : worldGuard.getRegionManager(e.getTo().getWorld()).getApplicableRegions(e.getTo())) {
            // Steps within a region trigger nothing, since its ID is already in before.
            if (before.contains(region.getId()) || !manager.getRegionExists(region.getId())) continue;
            for (String command : manager.getCommands(region.getId())) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("%player%", e.getPlayer().getName()));
            }
            String message = manager.getMessage(region.getId());
            if (message != null) Utils.chat(e.getPlayer(), message);
        }
    }
}
