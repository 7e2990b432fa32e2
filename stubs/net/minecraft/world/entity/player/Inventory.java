// Stand-in for Minecraft's player Inventory: 36 slots, the first 9 the hotbar, one of them selected.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public int selected = 0;

    public Inventory() {
        // These are main slots only; Minecraft's Inventory also holds armour and offhand.
        super(36);
    }

    public ItemStack getSelected() {
        return getItem(selected);
    }
}
