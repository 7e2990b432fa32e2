// Stand-in for Minecraft's CommandSourceStack: who runs a command, at which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * sendSuccess ignores allowLogging and answers only the source, where Minecraft may also tell
 * other operators and the log.
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(CommandSource source, int permissionLevel, MinecraftServer server, ServerPlayer player) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        source.sendSystemMessage(message);
    }
}
