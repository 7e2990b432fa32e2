// Stand-in for JEI's IRecipeManager: the recipes shown in each category; a lookup gives those not
// hidden.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;

import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.resources.ResourceLocation;

public interface IRecipeManager {
    <T> Optional<RecipeType<T>> getRecipeType(ResourceLocation recipeUid);

    <T> Supplier<Stream<T>> createRecipeLookup(RecipeType<T> recipeType);

    Supplier<Stream<IRecipeCategory<?>>> createRecipeCategoryLookup();

    <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> recipes);

    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
