// Stand-in for Minecraft's BuiltInRegistries: a small fixed item registry (unknown ids give air),
// the recipe serializers (vanilla and the installed Extended Crafting's) and the menu types.
package net.minecraft.core.registries;

import com.blakebr0.extendedcrafting.crafting.recipe.ShapedTableRecipe;
import com.blakebr0.extendedcrafting.crafting.recipe.ShapelessTableRecipe;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

/**
 * Holds only fourteen items, each a plain new Item, four recipe serializers, and no menu types
 * until other code registers them. Minecraft fills these registries at bootstrap.
 */
public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(ResourceLocation.parse("air"));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>(null);
    public static final Registry<MenuType<?>> MENU = new Registry<>(null);

    static {
        for (String id : new String[]{"air", "torch", "coal", "stick", "oak_log", "oak_planks", "diamond",
                "diamond_block", "glass", "obsidian", "nether_star", "beacon", "iron_ingot", "gold_ingot"}) {
            ITEM.register(ResourceLocation.parse(id), new Item());
        }
        RECIPE_SERIALIZER.register(ResourceLocation.parse("crafting_shaped"), RecipeSerializer.SHAPED_RECIPE);
        RECIPE_SERIALIZER.register(ResourceLocation.parse("crafting_shapeless"), RecipeSerializer.SHAPELESS_RECIPE);
        RECIPE_SERIALIZER.register(ResourceLocation.parse("extendedcrafting:shaped_table"), ShapedTableRecipe.SERIALIZER);
        RECIPE_SERIALIZER.register(ResourceLocation.parse("extendedcrafting:shapeless_table"), ShapelessTableRecipe.SERIALIZER);
    }
}
