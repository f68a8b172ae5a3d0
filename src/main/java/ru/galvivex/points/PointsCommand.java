/*
 * Replies to the sender with their Vault balance, put in place of %points% in the config's
 * points.balance message.
 */
package ru.galvivex.points;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.galvivex.utils.Config;
import ru.galvivex.utils.Utils;
import ru.galvivex.utils.VaultAPI;

public class PointsCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        String points = String.valueOf(VaultAPI.getBalance((Player) sender));
        Utils.chat(sender, Config.getConfig().getString("points.balance").replace("%points%", points));
        // Returning true keeps the server from sending the command's usage.
        return true;
    }
}
