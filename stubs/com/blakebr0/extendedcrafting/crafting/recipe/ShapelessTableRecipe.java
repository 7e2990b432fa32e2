// Stand-in for Extended Crafting's shapeless table recipe ("extendedcrafting:shapeless_table"): a
// shapeless recipe whose result is {"item", "count"}, with a "tier".
package com.blakebr0.extendedcrafting.crafting.recipe;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

public class ShapelessTableRecipe extends ShapelessRecipe implements ITableRecipe {
    public static final RecipeSerializer<ShapelessTableRecipe> SERIALIZER = () -> MapCodec.of(ShapelessTableRecipe::new);

    private final int tier;

    public ShapelessTableRecipe(JsonObject json) {
        super(json, "item");
        tier = json.get("tier").getAsInt();
    }

    @Override
    public int getTier() {
        return tier;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }
}
