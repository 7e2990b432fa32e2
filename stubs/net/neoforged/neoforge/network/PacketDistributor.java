// Stand-in for NeoForge's PacketDistributor: a payload is encoded through its STREAM_CODEC into a
// buffer, decoded, then handed to the handler registered for its type and direction.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PacketDistributor {
    private record Channel(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toServer) {
    }

    private static final Map<ResourceLocation, Channel> CHANNELS = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toServer) {
        CHANNELS.put(type.id(), new Channel(codec, handler, toServer));
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.send(() -> deliver(payload, false, Minecraft.getInstance().player));
    }

    /** From the client, as the player it plays. */
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, true, Minecraft.getInstance().player);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
        Channel channel = CHANNELS.get(payload.type().id());
        if (channel == null || channel.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        // Encodes and decodes in one in-memory buffer and calls the handler at once, whereas
        // NeoForge sends the payload over the connection.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        StreamCodec codec = channel.codec();
        codec.encode(buf, payload);
        Object received = codec.decode(buf);
        ((IPayloadHandler) channel.handler()).handle(received, new IPayloadContext() {
            @Override
            public Player player() {
                return player;
            }

            // Runs the work at once; NeoForge's enqueueWork queues it on the main thread and
            // returns a future.
            @Override
            public void enqueueWork(Runnable work) {
                work.run();
            }
        });
    }
}
