// Stand-in for Minecraft's Player: an inventory and the menu open on it.
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class Player {
    private final Inventory inventory = new Inventory();
    /**
     * This is null until a menu opens, unlike Minecraft, where it starts as the player's inventory
     * menu.
     */
    public AbstractContainerMenu containerMenu;

    public Inventory getInventory() {
        return inventory;
    }
}
