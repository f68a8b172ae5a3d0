// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryMoveItemEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

/**
 * Only the destination; Bukkit's also gives source, item, initiator.
 */
public class InventoryMoveItemEvent extends Event implements Cancellable {
    private final Inventory destination;
    private boolean cancelled;

    public InventoryMoveItemEvent(Inventory destination) {
        this.destination = destination;
    }

    public Inventory getDestination() {
        return destination;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
