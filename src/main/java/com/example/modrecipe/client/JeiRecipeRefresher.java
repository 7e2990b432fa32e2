package com.example.modrecipe.client;

import com.example.modrecipe.ModRecipe;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Mapa: refresher das receitas do JEI para as mesas de Extended Crafting
 *   (tiers basic/advanced/elite/ultimate).
 * O que faz:
 *   1. Pega o RecipeManager do mundo client.
 *   2. Filtra receitas EC tipo "*table" do MC e indexa via ID.
 *   3. Para cada tier encontrada (1..4), encontra o RecipeType do JEI e:
 *      - hideRecipes() nas que sumiram/mudaram de tier
 *      - addRecipes() nas que o MC tem e o JEI nao
 *   4. Usa reflexao em campos internos do JEI para descobrir os recipe types do EC.
 */
public class JeiRecipeRefresher {

    /** Syncs JEI's Extended Crafting table recipes with the client RecipeManager. */
    public static void refreshRecipes() {
        Minecraft mc = Minecraft.getInstance();
        // There is no client RecipeManager to read before a world is loaded.
        if (mc.level == null) return;

        if (ModRecipeJeiPlugin.jeiRuntime == null) {
            ModRecipe.LOGGER.warn("[ModRecipe] JEI runtime NULL");
            return;
        }

        IRecipeManager jeiRM = ModRecipeJeiPlugin.jeiRuntime.getRecipeManager();
        if (jeiRM == null) {
            ModRecipe.LOGGER.warn("[ModRecipe] IRecipeManager NULL");
            return;
        }

        // 1) Build a map of all EC recipes in the client RecipeManager, indexed by their ID
        RecipeManager mcRM = mc.level.getRecipeManager();
        // Each refresh reads the current client RecipeManager, which the server's sync packet has
        // just replaced.
        Collection<RecipeHolder<?>> allMcRecipes = mcRM.getRecipes();
        Map<ResourceLocation, Recipe<?>> mcEcRecipeById = new HashMap<>();
        for (RecipeHolder<?> holder : allMcRecipes) {
            Recipe<?> recipe = holder.value();
            if (isEcTableRecipe(recipe)) {
                mcEcRecipeById.put(holder.id(), recipe);
            }
        }

        // 2) Find recipe types from Internal fields
        List<ResourceLocation> foundEcTypeIds = new ArrayList<>();
        try {
            // Every declared field of JEI's manager is scanned for a map whose keys are
            // RecipeTypes; extendedcrafting types found that way are collected.
            Field[] fields = jeiRM.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                Object val = f.get(jeiRM);
                if (val instanceof Map<?, ?> map) {
                    for (Object key : map.keySet()) {
                        if (key instanceof RecipeType<?> rt) {
                            ResourceLocation uid = rt.getUid();
                            if (uid.getNamespace().equals("extendedcrafting")) {
                                foundEcTypeIds.add(uid);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ModRecipe.LOGGER.error("[ModRecipe] Erro listando tipos JEI", e);
        }

        // Try categories if not found
        if (foundEcTypeIds.isEmpty()) {
            try {
                jeiRM.createRecipeCategoryLookup().get().forEach(cat -> {
                    ResourceLocation uid = cat.getRecipeType().getUid();
                    if (uid.getNamespace().equals("extendedcrafting")) {
                        foundEcTypeIds.add(uid);
                    }
                });
            } catch (Exception e) {
                ModRecipe.LOGGER.error("[ModRecipe] Erro via createRecipeCategoryLookup", e);
            }
        }

        // Map tiers to TypeIds
        String[] tierPaths;
        int[] tierValues;

        if(!foundEcTypeIds.isEmpty()) {
            List<String> paths = new ArrayList<>();
            List<Integer> tiers = new ArrayList<>();
            for (ResourceLocation uid : foundEcTypeIds) {
                String p = uid.getPath();
                // The tier comes from the type path, e.g. "elite_table" gives 3; paths naming no
                // tier are dropped.
                int tier = p.contains("basic") ? 1 :
                        p.contains("advanced") ? 2 :
                                p.contains("elite") ? 3 :
                                        p.contains("ultimate") ? 4 : -1;
                if (tier > 0) {
                    paths.add(uid.getNamespace() + ":" + p);
                    tiers.add(tier);
                }
            }
            tierPaths = paths.toArray(new String[0]);
            tierValues = tiers.stream().mapToInt(Integer::intValue).toArray();
        } else {
            // With no types discovered, these four paths are tried under the extendedcrafting
            // namespace.
            tierPaths = new String[]{ "basic_table", "advanced_table", "elite_table", "ultimate_table" };
            tierValues = new int[]{ 1, 2, 3, 4 };
        }

        for (int i = 0; i < tierPaths.length; i++) {
            ResourceLocation typeId;
            if(tierPaths[i].contains(":")) {
                String[] parts = tierPaths[i].split(":", 2);
                typeId = ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
            } else {
                typeId = ResourceLocation.fromNamespaceAndPath("extendedcrafting", tierPaths[i]);
            }
            int targetTier = tierValues[i];

            Optional<RecipeType<Object>> optType = jeiRM.getRecipeType(typeId);
            // Types JEI does not know are skipped, so fallback names that do not exist cost
            // nothing.
            if (optType.isEmpty()) continue;
            RecipeType<Object> jeiType = optType.get();

            // Fetch current recipes from JEI for this type
            List<Object> currentJeiRecipes;
            try {
                currentJeiRecipes = jeiRM.createRecipeLookup(jeiType).get().toList();
            } catch (Exception e) {
                ModRecipe.LOGGER.error("[ModRecipe] Erro ao buscar receitas JEI para {}", typeId, e);
                // A failed lookup counts as no JEI recipes, so every matching MC recipe is added
                // again.
                currentJeiRecipes = new ArrayList<>();
            }

            List<Object> toHide = new ArrayList<>();
            Set<ResourceLocation> jeiMcIds = new HashSet<>();

            // Check existing JEI recipes and see if they should be hidden
            for (Object jeiRecipe : currentJeiRecipes) {
                ResourceLocation jeiRecipeId = extractRecipeId(jeiRecipe);
                // Recipes whose ID cannot be extracted are neither hidden nor marked present, so
                // their MC twin may be added a second time.
                if (jeiRecipeId != null) {
                    Recipe<?> mcRecipe = mcEcRecipeById.get(jeiRecipeId);

                    boolean shouldHide = false;
                    if (mcRecipe == null) {
                        shouldHide = true; // No longer in the recipe manager
                    } else if (getTier(mcRecipe) != targetTier) {
                        shouldHide = true; // Recipe now belongs to another tier
                    } else if (jeiRecipe instanceof RecipeHolder<?> jeiHolder && jeiHolder.value() != mcRecipe) {
                        shouldHide = true; // The manager now holds a newer recipe under this id
                    }

                    // A hidden recipe does not count as present, so its current version is added.
                    if (shouldHide) {
                        toHide.add(jeiRecipe);
                    } else {
                        jeiMcIds.add(jeiRecipeId);
                    }
                }
            }

            // Find recipes in MC RecipeManager that belong to this tier but are NOT in JEI memory
            List<Object> toAdd = new ArrayList<>();
            for (RecipeHolder<?> holder : allMcRecipes) {
                Recipe<?> mcRecipe = holder.value();
                if (!isEcTableRecipe(mcRecipe)) continue;
                if (getTier(mcRecipe) != targetTier) continue;

                // If ID not found in JEI currently -> Add
                if (!jeiMcIds.contains(holder.id())) {
                    // The RecipeHolder is handed to JEI, so a later refresh can read its id.
                    toAdd.add(holder);
                }
            }

            // Apply changes to JEI
            if (!toHide.isEmpty()) {
                try {
                    // Recipes are hidden, not removed, and hiding runs before adding.
                    jeiRM.hideRecipes(jeiType, toHide);
                } catch (Exception e) {
                    ModRecipe.LOGGER.error("[ModRecipe] hideRecipes error", e);
                }
            }

            if (!toAdd.isEmpty()) {
                try {
                    jeiRM.addRecipes(jeiType, toAdd);
                } catch (Exception e) {
                    ModRecipe.LOGGER.error("[ModRecipe] addRecipes error", e);
                }
            }
        }
    }

    // Helpers

    /** Extract recipe ID from a JEI recipe object (RecipeHolder, Recipe or a wrapper around one). */
    private static ResourceLocation extractRecipeId(Object jeiRecipe) {
        // RecipeHolder -> direct
        if (jeiRecipe instanceof RecipeHolder<?> holder) {
            return holder.id();
        }
        // Recipe instance
        if (jeiRecipe instanceof Recipe<?> r) {
            try {
                // Recipes with no getId method return null, and the remaining fallbacks are not
                // tried.
                Method m = r.getClass().getMethod("getId");
                Object res = m.invoke(r);
                if (res instanceof ResourceLocation rl) return rl;
            } catch (Exception ignored) {}
            return null;
        }
        // Wrapper exposing getRecipe()
        try {
            Method m = jeiRecipe.getClass().getMethod("getRecipe");
            Object inner = m.invoke(jeiRecipe);
            if (inner instanceof RecipeHolder<?> innerHolder) return innerHolder.id();
            if (inner instanceof Recipe<?> innerRecipe) {
                try {
                    Method m2 = innerRecipe.getClass().getMethod("getId");
                    Object res = m2.invoke(innerRecipe);
                    if (res instanceof ResourceLocation rl) return rl;
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        // Wrapper holding a "recipe" field
        try {
            // The "recipe" field is looked up up the class chain, including private fields of
            // superclasses.
            var f = findField(jeiRecipe.getClass(), "recipe");
            if (f == null) return null;
            f.setAccessible(true);
            Object inner = f.get(jeiRecipe);
            if (inner instanceof RecipeHolder<?> innerHolder) return innerHolder.id();
            if (inner instanceof Recipe<?> innerRecipe) {
                try {
                    Method m = innerRecipe.getClass().getMethod("getId");
                    Object res = m.invoke(innerRecipe);
                    if (res instanceof ResourceLocation rl) return rl;
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Reads the result item through a Recipe, a getter, or a wrapped recipe; returns null when
     * none yield an ItemStack.
     */
    private static ItemStack extractResultItem(Object jeiRecipe) {
        if (jeiRecipe instanceof Recipe<?> r) {
            try {
                return r.getResultItem(Minecraft.getInstance().level.registryAccess());
            } catch (Exception ignored) {}
        }
        for (String name : new String[]{"getOutput", "getResultItem", "getResult"}) {
            try {
                Method m = jeiRecipe.getClass().getMethod(name);
                Object res = m.invoke(jeiRecipe);
                if (res instanceof ItemStack is) return is;
            } catch (Exception ignored) {}
        }
        try {
            Method m = jeiRecipe.getClass().getMethod("getRecipe");
            Object inner = m.invoke(jeiRecipe);
            if (inner instanceof Recipe<?> innerRecipe) {
                return innerRecipe.getResultItem(Minecraft.getInstance().level.registryAccess());
            }
        } catch (Exception ignored) {}
        return null;
    }

    private static Field findField(Class<?> clazz, String name) {
        Class<?> c = clazz;
        // Stops before Object, so a field is never found there.
        while (c != null && c != Object.class) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                c = c.getSuperclass();
            }
        }
        return null;
    }

    private static boolean isEcTableRecipe(Recipe<?> recipe) {
        ResourceLocation key = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer());
        if (key == null) return false;
        String s = key.toString();
        // The match is a prefix plus substring test on the serializer key, so any extendedcrafting
        // serializer whose name contains "table" counts.
        return s.startsWith("extendedcrafting:") && s.contains("table");
    }

    private static int getTier(Recipe<?> recipe) {
        try {
            // Tier is read from a field named tier, then a getTier method, and only then guessed
            // from the ingredient count.
            var f = recipe.getClass().getDeclaredField("tier");
            f.setAccessible(true);
            return (int) f.get(recipe);
        } catch (Exception e) {
            try {
                return (int) recipe.getClass().getMethod("getTier").invoke(recipe);
            } catch (Exception e2) {
                // Defaults: size -> tier guess
                int size = recipe.getIngredients().size();
                // Size guess: up to 9 gives 1, up to 25 gives 2, up to 49 gives 3, and more gives
                // 4, matching grids of 3, 5, 7 and 9 sides.
                if (size > 49) return 4;
                if (size > 25) return 3;
                if (size > 9) return 2;
                return 1;
            }
        }
    }
}
