// Stand-in for Minecraft's Ingredient: the stacks that may fill a crafting cell; read from
// {"item": id}.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class Ingredient {
    public static final Ingredient EMPTY = new Ingredient();

    private final ItemStack[] items;

    private Ingredient(ItemStack... items) {
        this.items = items;
    }

    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(stacks);
    }

    static Ingredient fromJson(JsonElement json) {
        // Only the {"item": id} form is read, where Minecraft also takes {"tag": id} and arrays of
        // these.
        String id = json.getAsJsonObject().get("item").getAsString();
        return of(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id))));
    }

    public ItemStack[] getItems() {
        return items;
    }
}
