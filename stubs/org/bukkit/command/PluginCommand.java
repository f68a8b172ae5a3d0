// Stand-in for the Bukkit API's org.bukkit.command.PluginCommand: a plugin.yml command run by its executor.
package org.bukkit.command;

public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    // As the server does, a false result sends the command's usage.
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (executor.onCommand(sender, this, label, args)) return true;
        sender.sendMessage("/" + label);
        return false;
    }
}
