// Stand-in for Extended Crafting's shaped table recipe ("extendedcrafting:shaped_table"): a shaped
// recipe whose result is {"item", "count"}, with a "tier".
package com.blakebr0.extendedcrafting.crafting.recipe;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class ShapedTableRecipe extends ShapedRecipe implements ITableRecipe {
    public static final RecipeSerializer<ShapedTableRecipe> SERIALIZER = () -> MapCodec.of(ShapedTableRecipe::new);

    private final int tier;

    public ShapedTableRecipe(JsonObject json) {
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
