// Stand-in for Minecraft's SimpleMenuProvider: makes a menu, and gives its screen's title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class SimpleMenuProvider {
    private final MenuConstructor menuConstructor;
    private final Component title;

    public SimpleMenuProvider(MenuConstructor menuConstructor, Component title) {
        this.menuConstructor = menuConstructor;
        this.title = title;
    }

    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return menuConstructor.createMenu(containerId, inventory, player);
    }

    public Component getDisplayName() {
        return title;
    }

    @FunctionalInterface
    public interface MenuConstructor {
        AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
    }
}
