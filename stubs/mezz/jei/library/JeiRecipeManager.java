// Stand-in for JEI's runtime: a recipe manager that keeps a map from recipe type to recipes, with
// the four Extended Crafting table categories filled at start from the client's table recipes of
// their tier; it hides and adds recipes. start() hands the runtime to each @JeiPlugin.
package mezz.jei.library;

import com.blakebr0.extendedcrafting.crafting.recipe.ITableRecipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModList;

public class JeiRecipeManager implements IRecipeManager {
    private static final String[] TABLES = {"basic_table", "advanced_table", "elite_table", "ultimate_table"};

    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final Set<Object> hidden = Collections.newSetFromMap(new IdentityHashMap<>());

    public static IJeiRuntime start(Class<?>... pluginClasses) throws ReflectiveOperationException {
        JeiRecipeManager manager = new JeiRecipeManager();
        // Only the four table categories exist here; JEI also holds every other category.
        for (int tier = 1; tier <= TABLES.length; tier++) {
            List<Object> tableRecipes = new ArrayList<>();
            for (RecipeHolder<?> holder : Minecraft.getInstance().level.getRecipeManager().getRecipes()) {
                if (holder.value() instanceof ITableRecipe table && table.getTier() == tier) {
                    tableRecipes.add(holder);
                }
            }
            manager.recipes.put(new RecipeType<>(ResourceLocation.fromNamespaceAndPath("extendedcrafting", TABLES[tier - 1])), tableRecipes);
        }
        ModList.get().setLoaded("jei", true);
        IJeiRuntime runtime = () -> manager;
        for (Class<?> pluginClass : pluginClasses) {
            if (pluginClass.isAnnotationPresent(JeiPlugin.class)) {
                ((IModPlugin) pluginClass.getConstructor().newInstance()).onRuntimeAvailable(runtime);
            }
        }
        return runtime;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<RecipeType<T>> getRecipeType(ResourceLocation recipeUid) {
        return recipes.keySet().stream().filter(type -> type.getUid().equals(recipeUid)).map(type -> (RecipeType<T>) type).findFirst();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Supplier<Stream<T>> createRecipeLookup(RecipeType<T> recipeType) {
        return () -> recipes.getOrDefault(recipeType, List.of()).stream().filter(recipe -> !hidden.contains(recipe)).map(recipe -> (T) recipe);
    }

    @Override
    public Supplier<Stream<IRecipeCategory<?>>> createRecipeCategoryLookup() {
        return () -> recipes.keySet().stream().<IRecipeCategory<?>>map(JeiRecipeManager::category);
    }

    private static <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return () -> type;
    }

    @Override
    public <T> void hideRecipes(RecipeType<T> recipeType, Collection<T> toHide) {
        // Ignores the type and hides by identity in every category; JEI hides only in the given
        // type.
        hidden.addAll(toHide);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> toAdd) {
        recipes.computeIfAbsent(recipeType, type -> new ArrayList<>()).addAll(toAdd);
    }
}
