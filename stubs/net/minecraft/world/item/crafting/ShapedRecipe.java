// Stand-in for Minecraft's ShapedRecipe: read from "pattern", "key" and "result"; its ingredients
// run row by row over the pattern's width, spaces giving Ingredient.EMPTY.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements Recipe<Object> {
    private final int width;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(JsonObject json) {
        this(json, "id");
    }

    protected ShapedRecipe(JsonObject json, String resultIdKey) {
        JsonArray pattern = json.getAsJsonArray("pattern");
        JsonObject key = json.getAsJsonObject("key");
        // Width comes from the first row only, where Minecraft rejects rows of unequal width,
        // patterns beyond 3 by 3 and unused key symbols, and trims empty edge rows and columns.
        width = pattern.get(0).getAsString().length();
        ingredients = NonNullList.withSize(width * pattern.size(), Ingredient.EMPTY);
        for (int r = 0; r < pattern.size(); r++) {
            String row = pattern.get(r).getAsString();
            for (int c = 0; c < width; c++) {
                String symbol = String.valueOf(row.charAt(c));
                if (!symbol.equals(" ")) {
                    if (!key.has(symbol)) {
                        throw new IllegalArgumentException("Pattern references symbol '" + symbol + "' but it's not defined in the key");
                    }
                    ingredients.set(r * width + c, Ingredient.fromJson(key.get(symbol)));
                }
            }
        }
        result = ItemStack.fromJson(json.getAsJsonObject("result"), resultIdKey);
    }

    public int getWidth() {
        return width;
    }

    @Override
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return RecipeSerializer.SHAPED_RECIPE;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }
}
