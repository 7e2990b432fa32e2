// Stand-in for Minecraft's client: one client, in the same process as the server, playing as one
// of its players; it has a level, a screen (drawn once as text when it opens) and a tick.
package net.minecraft.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public Player player;
    public Screen screen;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            // The size is fixed at 640 by 360; Minecraft uses the window's scaled size.
            screen.init(this, 640, 360);
            System.out.println("[Client] Screen opened: " + screen.getTitle().getString());
            screen.render(new GuiGraphics(), 0, 0, 0);
        }
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
