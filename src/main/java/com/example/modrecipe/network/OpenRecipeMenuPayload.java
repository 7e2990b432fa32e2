/*
 * Carries a recipe editor's state in one payload: a target item, grid size, shapeless flag, output
 * count and a fixed 81-slot ingredient list. STREAM_CODEC writes and reads these fields in one
 * fixed order. handle() passes the decoded values unchanged to MenuDataHolder.store on the main
 * thread.
 */
package com.example.modrecipe.network;

import com.example.modrecipe.ModRecipe;
import com.example.modrecipe.client.MenuDataHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenRecipeMenuPayload(
        ItemStack targetItem,
        int gridSize,
        boolean shapeless,
        int outputCount,
        List<ItemStack> ingredients) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenRecipeMenuPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(ModRecipe.MODID, "open_menu"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenRecipeMenuPayload> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.targetItem());
                buf.writeInt(p.gridSize());
                buf.writeBoolean(p.shapeless());
                buf.writeInt(p.outputCount());
                // Exactly 81 stacks, a full 9×9 grid, are written whatever gridSize says, so
                // ingredients must hold at least 81 entries or get(i) throws; unused slots are
                // sent as empty stacks, which the optional codec accepts.
                for (int i = 0; i < 9 * 9; i++) {
                    ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.ingredients().get(i));
                }
            },
            buf -> {
                // Reads mirror the encoder's order exactly (item, int, boolean, int, 81 stacks);
                // reordering either side would misalign every later field.
                ItemStack targetItem = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                int gridSize = buf.readInt();
                boolean shapeless = buf.readBoolean();
                int outputCount = buf.readInt();
                List<ItemStack> ingredients = new ArrayList<>();
                for (int i = 0; i < 9 * 9; i++) {
                    ingredients.add(ItemStack.OPTIONAL_STREAM_CODEC.decode(buf));
                }
                return new OpenRecipeMenuPayload(targetItem, gridSize, shapeless, outputCount, ingredients);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OpenRecipeMenuPayload payload, final IPayloadContext ctx) {
        // enqueueWork defers the store to the main thread instead of running it on the network
        // thread that received the packet.
        ctx.enqueueWork(() -> {
            MenuDataHolder.store(
                    payload.targetItem(),
                    payload.gridSize(),
                    payload.shapeless(),
                    payload.outputCount(),
                    payload.ingredients());
        });
    }
}
