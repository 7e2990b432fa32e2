// Stand-in for Minecraft's client level: the client's own recipe manager.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.crafting.RecipeManager;

public class ClientLevel {
    private final RecipeManager recipeManager = new RecipeManager();

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        // Holds no registries, unlike Minecraft.
        return RegistryAccess.EMPTY;
    }
}
