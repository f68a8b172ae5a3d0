/*
 * Pays a player who kills another player with Vault money, at most once per killer and victim pair
 * within a cooldown. On each death it needs a player killer and a loaded economy. While Cooldown
 * still holds the pair it only tells the killer the wait. Otherwise it deposits points.kill,
 * starts the cooldown and announces the reward.
 */
package ru.galvivex.points;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

import ru.galvivex.utils.Config;
import ru.galvivex.utils.Cooldown;
import ru.galvivex.utils.Utils;
import ru.galvivex.utils.VaultAPI;

public class PointsListener implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player killer = e.getEntity().getKiller();
        // Deaths with no player killer give nothing, such as a zombie kill, and so does a server
        // with no economy.
        if (killer == null || VaultAPI.economy == null) return;
        String victim = e.getEntity().getName();
        if (Cooldown.has(killer.getName(), victim)) {
            String time = String.valueOf(Cooldown.get(killer.getName(), victim));
            Utils.chat(killer, Config.getConfig().getString("points.wait").replace("%time%", time));
            return;
        }
        int points = Config.getConfig().getInt("points.kill");
        VaultAPI.economy.depositPlayer(killer, points);
        // The config gives seconds and Cooldown.set gets them times 1000, so 30 becomes 30000.
        Cooldown.set(killer.getName(), victim, Config.getConfig().getInt("points.cooldown") * 1000);
        Utils.chat(killer, Config.getConfig().getString("points.reward").replace("%points%", String.valueOf(points)).replace("%player%", victim));
    }
}
