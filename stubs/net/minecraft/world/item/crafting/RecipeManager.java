// Stand-in for Minecraft's RecipeManager: the recipes it was last given, one per id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private Map<ResourceLocation, RecipeHolder<?>> byName = Map.of();

    public Collection<RecipeHolder<?>> getRecipes() {
        return byName.values();
    }

    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        Map<ResourceLocation, RecipeHolder<?>> replaced = new LinkedHashMap<>();
        // A repeated id keeps the later recipe here, where Minecraft's immutable map builder
        // throws.
        recipes.forEach(holder -> replaced.put(holder.id(), holder));
        byName = Collections.unmodifiableMap(replaced);
    }
}
