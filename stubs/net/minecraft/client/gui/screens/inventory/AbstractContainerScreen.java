// Stand-in for Minecraft's AbstractContainerScreen: a menu's screen; a mouse click on an active slot
// clicks it in the menu (16 by 16 pixels from the slot's x, y). It draws as text.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * Centres the image in init as Minecraft does. A click inside an active slot's 16-pixel square
 * always makes a PICKUP click and calls menu.clicked directly on the client. Minecraft goes
 * through the game mode to the server instead, and uses QUICK_MOVE on shift.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    /** The background, the filled active slots as text, the labels, then the buttons. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBg(graphics, partialTick, mouseX, mouseY);
        for (Slot slot : menu.slots) {
            if (slot.isActive() && !slot.getItem().isEmpty()) {
                graphics.drawString(font, "slot " + slot.index + ": " + slot.getItem().getCount() + " "
                        + slot.getItem().getHoverName().getString(), slot.x, slot.y, 0, false);
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Slot slot : menu.slots) {
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            if (slot.isActive() && x >= 0 && y >= 0 && x < 16 && y < 16) {
                slotClicked(slot, slot.index, button, ClickType.PICKUP);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        menu.clicked(slotId, mouseButton, type, minecraft.player);
    }
}
