// Stand-in for Minecraft's Screen: a title and buttons; a mouse click presses the button under it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Children are only buttons, cleared by init before the subclass adds its own; any mouse button
 * presses the first one under the pointer, where Minecraft's widgets answer the left button only.
 */
public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    protected Minecraft minecraft;
    public int width;
    public int height;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    public List<Button> children() {
        return children;
    }

    /** The buttons, as their labels. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button child : children) {
            graphics.drawString(font, "[" + child.getMessage().getString() + "]", 0, 0, 0, false);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Button child : children) {
            if (child.isMouseOver(mouseX, mouseY)) {
                child.onPress();
                return true;
            }
        }
        return false;
    }
}
