// Stand-in for Minecraft's PlayerList: the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * A player logs in on the stand-in client, which then plays as them in a new level: the datapack
     * sync event fires, then the recipes are sent.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        // Minecraft's server never sets the client's player; only this stub does.
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = new ClientLevel();
        Minecraft.getInstance().setScreen(null);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(this, player));
        player.send(new ClientboundUpdateRecipesPacket(server.getRecipeManager().getRecipes()));
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void broadcastAll(Packet packet) {
        players.forEach(player -> player.send(packet));
    }
}
