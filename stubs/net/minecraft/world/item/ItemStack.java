// Stand-in for Minecraft's ItemStack: an item, a count and a component patch.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // Id, count and components are always written, even for an empty stack, where
                // Minecraft's codec writes only a zero count for an empty stack.
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
                buf.writeInt(stack.count);
                buf.writeUtf(stack.components.toString());
            },
            buf -> new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), buf.readInt(),
                    DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(buf.readUtf())).getOrThrow()));

    private final Item item;
    /**
     * The count is final, so there is no setCount, grow or shrink as on Minecraft's stacks.
     */
    private final int count;
    private DataComponentPatch components;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, DataComponentPatch.EMPTY);
    }

    private ItemStack(Item item, int count, DataComponentPatch components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    /** Reads {"<idKey>": id, "count": n, "components": {...}}, as recipe results are written. */
    public static ItemStack fromJson(JsonObject json, String idKey) {
        JsonElement components = json.get("components");
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.get(idKey).getAsString())),
                json.has("count") ? json.get("count").getAsInt() : 1,
                components == null ? DataComponentPatch.EMPTY
                        : DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, components).getOrThrow());
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        return new ItemStack(item, count, components);
    }

    public DataComponentPatch getComponentsPatch() {
        return components;
    }

    public void applyComponents(DataComponentPatch patch) {
        components = components.with(patch);
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.item == b.item;
    }

    /** The custom name, else the English name made from the item's id ("oak_planks" is "Oak Planks"). */
    public Component getHoverName() {
        // Only custom_name is read, and the fallback is built from the id, where Minecraft falls
        // back to the item's translated name.
        JsonElement customName = components.get("minecraft:custom_name");
        if (customName != null) {
            return Component.literal(customName.getAsString());
        }
        return Component.literal(Arrays.stream(BuiltInRegistries.ITEM.getKey(item).getPath().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }
}
