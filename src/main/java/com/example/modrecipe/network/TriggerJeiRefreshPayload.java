package com.example.modrecipe.network;

import com.example.modrecipe.ModRecipe;
import com.example.modrecipe.client.ClientEvents;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Pacote enviado do servidor para o cliente logo após uma receita ser salva.
 * 
 * Comunicação: ServerPlayer → client:
 * TriggerJeiRefreshPayload
 * ├─ TYPE = "modrecipe:trigger_jei_refresh"
 * └─ handle() executado na main thread do cliente
 * └─ ClientEvents.jeiRefreshCountdown = REFRESH_DELAY_TICKS
 * 
 * Vazio (não transporta dados), serve apenas como um "sinal".
 */
public record TriggerJeiRefreshPayload() implements CustomPacketPayload {

    /**
     * Quantidade de ticks para esperar antes do refresh do JEI.
     */
    private static final int REFRESH_DELAY_TICKS = 5;

    /**
     * This id must be the same on both sides for the packet to be routed.
     */
    public static final CustomPacketPayload.Type<TriggerJeiRefreshPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(ModRecipe.MODID, "trigger_jei_refresh"));

    /**
     * The payload is empty, so the encoder writes nothing and the decoder reads nothing.
     */
    public static final StreamCodec<ByteBuf, TriggerJeiRefreshPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // Não há dados a codificar
            },
            buf -> new TriggerJeiRefreshPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Executado no cliente (main thread) quando o pacote chega.
     * Agenda uma refresh de JEI para N ticks depois (vide REFRESH_DELAY_TICKS).
     */
    public static void handle(final TriggerJeiRefreshPayload payload, final IPayloadContext ctx) {
        // If JEI is not loaded, the countdown stays as it was. If a new signal arrives before the
        // countdown ends, it resets the countdown to 5 instead of queuing a second refresh.
        ctx.enqueueWork(() -> {
            // Apenas executar se JEI está carregado na cliente
            if (!ModList.get().isLoaded("jei")) {
                return;
            }

            // Agendar refresh (X ticks desde agora)
            ClientEvents.jeiRefreshCountdown = REFRESH_DELAY_TICKS;
            ModRecipe.LOGGER.info("[ModRecipe] JEI refresh agendado em {} ticks", REFRESH_DELAY_TICKS);
        });
    }
}
