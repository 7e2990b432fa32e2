// Stand-in for Minecraft's GuiGraphics: the stand-in client draws nothing but prints the text.
package net.minecraft.client.gui;

public class GuiGraphics {
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        System.out.println("[Client]   " + text);
        // Returns x unchanged; Minecraft returns the x after the text.
        return x;
    }
}
