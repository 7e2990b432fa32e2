// Stand-in for Minecraft's ShapelessRecipe: read from "ingredients" and "result".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements Recipe<Object> {
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final ItemStack result;

    public ShapelessRecipe(JsonObject json) {
        this(json, "id");
    }

    protected ShapelessRecipe(JsonObject json, String resultIdKey) {
        // Any number of ingredients is accepted, where Minecraft rejects none or more than 9.
        json.getAsJsonArray("ingredients").forEach(ingredient -> ingredients.add(Ingredient.fromJson(ingredient)));
        result = ItemStack.fromJson(json.getAsJsonObject("result"), resultIdKey);
    }

    @Override
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }
}
