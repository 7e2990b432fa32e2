/*
 * Carries an edited recipe to be saved, using the same fields and 81-slot layout as the
 * menu-opening payload, with the item as the recipe result. On receipt, handle() runs on the main
 * thread and rejects senders below permission level 2. For other senders it asks
 * DynamicRecipeManager to save and register the recipe on the player's server. A successful save
 * is reported to the sender and followed by a TriggerJeiRefreshPayload to every online player. Any
 * exception is logged and reported to the sender with its message.
 */
package com.example.modrecipe.network;

import com.example.modrecipe.DynamicRecipeManager;
import com.example.modrecipe.ModRecipe;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SaveRecipePayload(
        ItemStack resultItem,
        int gridSize,
        boolean shapeless,
        int outputCount,
        List<ItemStack> ingredients) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SaveRecipePayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(ModRecipe.MODID, "save_recipe"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SaveRecipePayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.resultItem());
                buf.writeInt(p.gridSize());
                buf.writeBoolean(p.shapeless());
                buf.writeInt(p.outputCount());
                // Exactly 81 stacks are written regardless of gridSize, so the sender must pad
                // ingredients to 81 entries; a shorter list throws here.
                for (int i = 0; i < 9 * 9; i++) {
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.ingredients().get(i));
                }
            },
            buf -> {
                // Field order matches the encoder one to one, so any change must be made on both
                // sides together.
                ItemStack resultItem = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                int gridSize = buf.readInt();
                boolean shapeless = buf.readBoolean();
                int outputCount = buf.readInt();
                List<ItemStack> ingredients = new ArrayList<>();
                for (int i = 0; i < 9 * 9; i++) {
                    ingredients.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                }
                return new SaveRecipePayload(resultItem, gridSize, shapeless, outputCount, ingredients);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    @SuppressWarnings("null")
    public static void handle(final SaveRecipePayload payload, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The cast assumes the payload is handled on the server, where ctx.player() is a
            // ServerPlayer.
            ServerPlayer player = (ServerPlayer) ctx.player();
            // Level 2 is checked before any work, so a denied sender gets only the error message
            // and nothing is saved or broadcast.
            if (!player.hasPermissions(2)) {
                player.sendSystemMessage(
                        Component.literal("§cVocê não tem permissão para alterar receitas!"));
                return;
            }
            try {
                DynamicRecipeManager.saveAndRegisterRecipe(
                        player.server,
                        payload.resultItem(),
                        payload.gridSize(),
                        payload.shapeless(),
                        payload.outputCount(),
                        payload.ingredients());

                player.sendSystemMessage(Component
                        .literal("§aReceita para " + payload.resultItem().getHoverName().getString()
                                + " salva e aplicada com sucesso!"));

                // The refresh signal goes to every connected player, the sender included, and is
                // sent only after the save call returned without throwing.
                for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
                    PacketDistributor.sendToPlayer(p, new TriggerJeiRefreshPayload());
                }

            } catch (Exception e) {
                // Exceptions from both the save and the broadcast land here. If sending fails
                // partway through the loop, the recipe is already saved and the success message
                // already sent, yet the sender also gets this error.
                ModRecipe.LOGGER.error("Failed to save recipe", e);
                player.sendSystemMessage(
                        Component.literal("§cErro ao salvar receita: " + e.getMessage()));
            }
        });
    }
}
