// Stand-in for the Bukkit API's org.bukkit.event.block.BlockPistonExtendEvent.
package org.bukkit.event.block;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPistonExtendEvent extends Event implements Cancellable {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
