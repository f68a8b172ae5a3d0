// Stand-in for the Bukkit API's org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();
}
