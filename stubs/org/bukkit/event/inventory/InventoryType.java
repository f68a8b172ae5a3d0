// Stand-in for the Bukkit API's org.bukkit.event.inventory.InventoryType: the containers items move between.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, DISPENSER, DROPPER, FURNACE, BREWING, HOPPER
}
