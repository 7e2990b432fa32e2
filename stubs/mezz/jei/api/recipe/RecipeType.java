// Stand-in for JEI's RecipeType: a recipe category's id.
package mezz.jei.api.recipe;

import net.minecraft.resources.ResourceLocation;

public record RecipeType<T>(ResourceLocation uid) {
    public ResourceLocation getUid() {
        return uid;
    }
}
