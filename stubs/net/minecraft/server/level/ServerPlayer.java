// Stand-in for Minecraft's ServerPlayer: an operator level, a chat that prints (and is kept), and a
// connection to the one stand-in client when that client plays as them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final List<String> chat = new ArrayList<>();
    private final String name;
    private final int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel, server, this);
    }

    public ItemStack getMainHandItem() {
        return getInventory().getSelected();
    }

    @Override
    public void sendSystemMessage(Component message) {
        chat.add(message.getString());
        System.out.println("[" + name + "] " + message.getString());
    }

    /** Opens the menu here, and its screen on the client. */
    public void openMenu(SimpleMenuProvider provider) {
        // The id never wraps here; Minecraft cycles it through 1 to 100.
        containerMenu = provider.createMenu(++containerCounter, getInventory(), this);
        int id = containerCounter;
        send(() -> MenuScreens.create(containerMenu.getType(), Minecraft.getInstance(), id, provider.getDisplayName()));
    }

    /** The packet reaches the client only when the client plays as this player. */
    public void send(Packet packet) {
        // Unlike Minecraft, packets for other players are dropped.
        if (Minecraft.getInstance().player == this) {
            packet.handle();
        }
    }
}
