/*
 * Cancels every piston extension while the config flag disable-pistons is true, reading the flag
 * at each event.
 */
package ru.galvivex.piston;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;

import ru.galvivex.utils.Config;

public class PistonListener implements Listener {

    @EventHandler
    public void onPiston(BlockPistonExtendEvent e) {
        if (Config.getConfig().getBoolean("disable-pistons")) {
            e.setCancelled(true);
        }
    }
}
