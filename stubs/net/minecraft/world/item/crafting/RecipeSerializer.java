// Stand-in for Minecraft's RecipeSerializer: the codec that reads one recipe type from JSON.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

@FunctionalInterface
public interface RecipeSerializer<T extends Recipe<?>> {
    RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = () -> MapCodec.of(ShapedRecipe::new);
    RecipeSerializer<ShapelessRecipe> SHAPELESS_RECIPE = () -> MapCodec.of(ShapelessRecipe::new);

    MapCodec<T> codec();
}
