package com.example.modrecipe.menu;

import com.example.modrecipe.client.MenuDataHolder;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Mapa: menu do editor de receitas.
 * O que faz: 81 slots de grade (9 por linha), dos quais so o canto gridSize x gridSize fica ativo,
 *   seguidos do inventario do jogador. Os slots da grade sao "fantasmas": mostram ingredientes que
 *   o jogador nao precisa ter, entao nada e tirado dele nem dado a ele.
 */
public class ModRecipeMenu extends AbstractContainerMenu {
    public static final int GRID_SLOTS = 81;

    public final ItemStack targetItem;
    public int gridSize;
    public boolean shapeless;
    public int outputCount;
    private final SimpleContainer grid = new SimpleContainer(GRID_SLOTS);

    /**
     * Client side: the data comes from the OpenRecipeMenuPayload stored in MenuDataHolder, or the
     * command's defaults when nothing is pending.
     */
    public ModRecipeMenu(int windowId, Inventory playerInv) {
        // Defaults when nothing is pending: empty target, 3x3 grid, shaped, count 1, all 81 slots
        // empty.
        this(windowId, playerInv, Objects.requireNonNullElseGet(MenuDataHolder.drain(), () -> new MenuDataHolder.Data(
                ItemStack.EMPTY, 3, false, 1, Collections.nCopies(GRID_SLOTS, ItemStack.EMPTY))));
    }

    private ModRecipeMenu(int windowId, Inventory playerInv, MenuDataHolder.Data data) {
        this(windowId, playerInv, data.targetItem(), data.gridSize(), data.shapeless(), data.outputCount(), data.ingredients());
    }

    public ModRecipeMenu(int windowId, Inventory playerInv, ItemStack targetItem, int gridSize, boolean shapeless,
                         int outputCount, List<ItemStack> ingredients) {
        // The menu type is read at construction, so MOD_RECIPE_MENU must already be registered.
        super(ModMenuTypes.MOD_RECIPE_MENU.get(), windowId);
        this.targetItem = targetItem;
        this.gridSize = gridSize;
        this.shapeless = shapeless;
        this.outputCount = outputCount;

        // Row stride is always 9, as in the payloads and DynamicRecipeManager.
        for (int i = 0; i < GRID_SLOTS; i++) {
            // ingredients needs at least 81 entries; a shorter list throws
            // IndexOutOfBoundsException.
            grid.setItem(i, ingredients.get(i));
            // Slot i is at column i % 9 and row i / 9, 18 px apart. For example, slot 20 is at (8
            // + 2*18, 18 + 2*18) = (44, 54).
            addSlot(new Slot(grid, i, 8 + (i % 9) * 18, 18 + (i / 9) * 18) {
                @Override
                public boolean isActive() {
                    // This reads the live gridSize, so a size change shows or hides slots with no
                    // rebuild. Slot 20 (col 2, row 2) is active at 3x3; slot 3 (col 3) is not.
                    return index % 9 < ModRecipeMenu.this.gridSize && index / 9 < ModRecipeMenu.this.gridSize;
                }
            });
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9..35 are the main rows at y 194..230. The hotbar (0..8) is
                // added last.
                addSlot(new Slot(playerInv, 9 + row * 9 + col, 8 + col * 18, 194 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(playerInv, col, 8 + col * 18, 252));
        }
    }

    /**
     * A click on a grid slot puts a one-item copy of the cursor's stack (components kept) into it,
     * or clears it when the cursor is empty; the cursor keeps its stack.
     */
    @Override
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Grid clicks never reach super, so no item moves between the cursor and the slot,
        // whatever the button or click type.
        if (slotId >= 0 && slotId < GRID_SLOTS) {
            ItemStack carried = getCarried();
            getSlot(slotId).set(carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            return;
        }
        super.clicked(slotId, button, clickType, player);
    }

    /** Shift-click moves nothing. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY stops vanilla's shift-click loop at once.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always valid: nothing here ties the menu to a block or a distance.
        return true;
    }
}
