/*
 * Draws the recipe editor over ModRecipeMenu and adds five buttons beside the panel that change
 * the menu's gridSize, shapeless and outputCount fields on the client's menu object. Salvar reads
 * the grid slots and sends everything in one SaveRecipePayload, so nothing reaches the server
 * before it is pressed. Which grid slots show comes from each slot's isActive, which reads
 * gridSize, so the background redraws with the new grid on the next frame.
 */
package com.example.modrecipe.client;

import com.example.modrecipe.menu.ModRecipeMenu;
import com.example.modrecipe.network.SaveRecipePayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Mapa: tela do editor de receitas (client).
 * O que faz: mostra a grade ativa do ModRecipeMenu e os botoes de tamanho da grade (3, 5, 7, 9),
 *   sem forma, quantidade (1..64) e Salvar, que envia SaveRecipePayload pro servidor.
 */
public class ModRecipeScreen extends AbstractContainerScreen<ModRecipeMenu> {

    public ModRecipeScreen(ModRecipeMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // Tall enough for the hotbar: its slots start at y 252 and are 18 high, ending at 270,
        // below the nine grid rows (y 18 to 180) and the inventory rows from y 194.
        this.imageHeight = 276;
    }

    @Override
    protected void init() {
        super.init();
        // The button column starts 4 pixels right of the panel's edge, outside imageWidth, so no
        // button covers a slot.
        int x = leftPos + imageWidth + 4;
        addRenderableWidget(Button.builder(gridLabel(), button -> {
            // 3, 5, 7, 9, then 3 again; the menu's slots follow the new size.
            menu.gridSize = menu.gridSize >= 9 ? 3 : menu.gridSize + 2;
            button.setMessage(gridLabel());
        }).bounds(x, topPos + 18, 90, 20).build());
        addRenderableWidget(Button.builder(shapelessLabel(), button -> {
            menu.shapeless = !menu.shapeless;
            button.setMessage(shapelessLabel());
        }).bounds(x, topPos + 42, 90, 20).build());
        addRenderableWidget(Button.builder(Component.literal("-"), button -> changeCount(-1))
                .bounds(x, topPos + 66, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("+"), button -> changeCount(1))
                .bounds(x + 70, topPos + 66, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Salvar"), button -> save())
                .bounds(x, topPos + 90, 90, 20).build());
    }

    private Component gridLabel() {
        return Component.literal("Grade: " + menu.gridSize + "x" + menu.gridSize);
    }

    private Component shapelessLabel() {
        return Component.literal("Sem forma: " + (menu.shapeless ? "Sim" : "Não"));
    }

    private void changeCount(int delta) {
        // Clamped to 1..64: pressing - at 1 keeps 1, and + at 64 keeps 64. No label is updated
        // here because renderLabels reads outputCount every frame.
        menu.outputCount = Math.max(1, Math.min(64, menu.outputCount + delta));
    }

    /** Slots outside the chosen grid are sent empty, so hidden ingredients never reach the recipe. */
    private void save() {
        List<ItemStack> ingredients = new ArrayList<>();
        // The menu adds its GRID_SLOTS grid slots before the player inventory, so index i here is
        // grid cell (column i % 9, row i / 9).
        for (int i = 0; i < ModRecipeMenu.GRID_SLOTS; i++) {
            Slot slot = menu.getSlot(i);
            ingredients.add(slot.isActive() ? slot.getItem() : ItemStack.EMPTY);
        }
        PacketDistributor.sendToServer(new SaveRecipePayload(
                menu.targetItem, menu.gridSize, menu.shapeless, menu.outputCount, ingredients));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) {
                // An 18x18 darker square, one pixel beyond the 16x16 item area on each side,
                // behind every active slot, player inventory included; inactive grid cells get
                // none.
                graphics.fill(leftPos + slot.x - 1, topPos + slot.y - 1, leftPos + slot.x + 17, topPos + slot.y + 17, 0xFF8B8B8B);
            }
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, title.getString(), 8, 6, 0x404040, false);
        // Label coordinates are relative to the panel: x imageWidth + 26 puts the count between
        // the - button (imageWidth + 4 to + 24) and + (from imageWidth + 74), level with their row
        // at y 66.
        graphics.drawString(font, "Quantidade: " + menu.outputCount, imageWidth + 26, 72, 0x404040, false);
    }
}
