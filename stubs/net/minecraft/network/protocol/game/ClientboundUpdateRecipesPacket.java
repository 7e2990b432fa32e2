// Stand-in for Minecraft's ClientboundUpdateRecipesPacket: replaces the client's recipes.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * Handling replaces the client's recipes directly, without Minecraft's packet listener.
 */
public class ClientboundUpdateRecipesPacket implements Packet {
    private final List<RecipeHolder<?>> recipes;

    public ClientboundUpdateRecipesPacket(Collection<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    @Override
    public void handle() {
        Minecraft.getInstance().level.getRecipeManager().replaceRecipes(recipes);
    }
}
