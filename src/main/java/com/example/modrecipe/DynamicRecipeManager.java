/*
 * Stores custom crafting recipes as JSON files in a "modrecipe" folder inside the world directory,
 * and pushes them into the live RecipeManager. The customRecipes map is the shared state:
 * loadAllRecipesFromDisk refills it from disk, saveAndRegisterRecipe updates it and writes the
 * file, and injectRecipe turns each JSON into a Recipe that replaces every existing recipe for the
 * same result item. findExistingRecipe goes the other way, unpacking a registered recipe into an
 * 81-slot, 9-wide grid, with component data restored from the saved JSON when the recipe is a
 * custom one. Shaped and shapeless layouts, and grids larger than 3, take separate paths through
 * each step.
 */
package com.example.modrecipe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.storage.LevelResource;

public class DynamicRecipeManager {

    /**
     * Pretty printing keeps the saved recipe files readable; the same instance also parses them
     * back.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Recipe id to saved JSON, for the recipes of the current world; cleared and refilled on every
     * load, and consulted by findExistingRecipe to recover ingredient components.
     */
    private static final Map<ResourceLocation, JsonObject> customRecipes = new HashMap<>();

    /**
     * The world path for DATAPACK_DIR is the world's datapacks folder, so its parent is the world
     * root and the files live in a "modrecipe" folder beside it.
     */
    private static File getWorldRecipeDir(MinecraftServer server) {
        return server.getWorldPath(LevelResource.DATAPACK_DIR).getParent().resolve("modrecipe").toFile();
    }

    public static void init() {

    }

    /**
     * Rebuilds customRecipes from every .json file in the world folder; clearing first drops
     * recipes whose files are gone, and a missing folder leaves the map empty.
     */
    private static void loadAllRecipesFromDisk(MinecraftServer server) {
        customRecipes.clear();
        File dir = getWorldRecipeDir(server);
        if (!dir.exists()) {
            return;
        }
        // listFiles returns null on an I/O error, hence the null check that follows.
        File[] files = dir.listFiles((folder, fileName) -> fileName.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                // Each file has its own try, so a broken file is logged and skipped without
                // stopping the rest.
                try (FileReader reader = new FileReader(file)) {
                    JsonObject json = GSON.fromJson(reader, JsonObject.class);
                    // Only JSON objects with a "result" member are kept; anything else is silently
                    // ignored.
                    if (json != null && json.has("result")) {

                        ResourceLocation id;
                        // Files written by saveAndRegisterRecipe always carry custom_recipe_id, so
                        // a reload restores the exact id even though the file name was flattened.
                        if (json.has("custom_recipe_id")) {
                            id = ResourceLocation.parse(json.get("custom_recipe_id").getAsString());
                        } else {

                            // Strips the five-character ".json" suffix, e.g. "torch.json" becomes
                            // the path "torch".
                            String name = file.getName().substring(0, file.getName().length() - 5);
                            id = ResourceLocation.fromNamespaceAndPath(ModRecipe.MODID, name);
                        }
                        customRecipes.put(id, json);
                    }
                } catch (Exception e) {
                    ModRecipe.LOGGER.error("Failed to load recipe file: " + file.getName(), e);
                }
            }
        }
        ModRecipe.LOGGER.info("Loaded " + customRecipes.size() + " custom recipes from disk for world.");
    }

    /**
     * Loads from disk first, then injects each recipe on its own; a recipe that fails to parse is
     * logged and the others still go in.
     */
    public static void injectAllRecipes(MinecraftServer server, RecipeManager recipeManager) {
        RegistryAccess registryAccess = server.registryAccess();

        loadAllRecipesFromDisk(server);

        for (Map.Entry<ResourceLocation, JsonObject> entry : customRecipes.entrySet()) {
            try {
                injectRecipe(recipeManager, entry.getKey(), entry.getValue(), registryAccess);
            } catch (Exception e) {
                ModRecipe.LOGGER.error("Failed to inject recipe: " + entry.getKey(), e);
            }
        }
    }

    /**
     * Parses one recipe JSON through its registered serializer and rebuilds the manager's whole
     * recipe list with it. Exceptions propagate, so callers decide whether a failure is fatal.
     */
    private static void injectRecipe(RecipeManager recipeManager, ResourceLocation id, JsonObject json, RegistryAccess registryAccess) throws Exception {

        // A JSON without "type" makes this throw, which the caller catches or passes on.
        String typeStr = json.get("type").getAsString();
        ResourceLocation serializerId = ResourceLocation.parse(typeStr);
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(serializerId);
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe serializer type: " + typeStr);
        }

        // The serializer's MapCodec is turned into a plain Codec so it can read the whole JSON
        // object; getOrThrow throws if the JSON does not match.
        Recipe<?> recipe = serializer.codec().codec()
                .parse(JsonOps.INSTANCE, json)
                .getOrThrow();

        // Must run before the holder is built: it swaps ingredients that carry saved components
        // for ingredients made from component-carrying stacks.
        fixIngredientComponents(recipe, json);

        // The result item decides which existing recipes this one displaces.
        ItemStack targetResult = recipe.getResultItem(registryAccess);

        RecipeHolder<?> holder = new RecipeHolder<>(id, recipe);

        List<RecipeHolder<?>> all = new ArrayList<>();

        // Drop every existing recipe producing the same item so the custom one replaces it
        for (RecipeHolder<?> h : recipeManager.getRecipes()) {
             ItemStack existingResult = h.value().getResultItem(registryAccess);
             // isSameItem compares only the item, not components, so a vanilla recipe and a custom
             // one for, say, a renamed torch both count as torch recipes.
             if (!ItemStack.isSameItem(existingResult, targetResult)) {
                 all.add(h);
             }
        }

        // The custom holder is added after the filtering, so it survives even though its result
        // matches the target.
        all.add(holder);
        recipeManager.replaceRecipes(all);
    }

    /**
     * Builds recipe JSON from a UI grid, replaces any earlier custom recipe for the same item on
     * disk and in memory, then injects it and resyncs clients. ingredients must be laid out 9
     * wide, slot = row * 9 + column, covering at least the gridSize by gridSize corner.
     */
    public static void saveAndRegisterRecipe(
            MinecraftServer server,
            ItemStack resultItem,
            int gridSize,
            boolean shapeless,
            int outputCount,
            List<ItemStack> ingredients) throws Exception {

        JsonObject json = new JsonObject();

        String resultRegistryName = BuiltInRegistries.ITEM.getKey(resultItem.getItem()).toString();

        RecipeManager recipeManager = server.getRecipeManager();
        RegistryAccess registryAccess = server.registryAccess();

        // Collects every custom recipe already producing this item, checking both "id" (vanilla
        // result format) and "item" (extended table format) so recipes saved in either mode are
        // found.
        List<ResourceLocation> customIdsForThisItem = new ArrayList<>();
        for (Map.Entry<ResourceLocation, JsonObject> entry : customRecipes.entrySet()) {
            JsonObject resultObj = entry.getValue().getAsJsonObject("result");
            if (resultObj != null && (
                (resultObj.has("id") && resultObj.get("id").getAsString().equals(resultRegistryName)) ||
                (resultObj.has("item") && resultObj.get("item").getAsString().equals(resultRegistryName))
            )) {
                customIdsForThisItem.add(entry.getKey());
            }
        }

        // The item's namespace stays in the path, so items of two mods with the same path get their
        // own recipe ids and files. For example, minecraft:torch gives "minecraft/torch_custom".
        String pathName = resultRegistryName.replace(':', '/') + "_custom";
        // Default id when the item has no custom recipe yet.
        ResourceLocation recipeId = ResourceLocation.fromNamespaceAndPath(ModRecipe.MODID, pathName);
        String recipeName = recipeId.getNamespace() + "_" + recipeId.getPath();

        // Reuses an existing id so the recipe keeps its identity; customRecipes is a HashMap, so
        // with several matches which one comes first is unspecified.
        if (!customIdsForThisItem.isEmpty()) {
            recipeId = customIdsForThisItem.get(0);
            recipeName = recipeId.getNamespace() + "_" + recipeId.getPath();
        }

        // Written into the JSON so loadAllRecipesFromDisk can restore this id regardless of the
        // file name.
        json.addProperty("custom_recipe_id", recipeId.toString());

        // Grids larger than 3 use the extendedcrafting table serializers and the "item" result
        // key; 3x3 uses vanilla crafting.
        boolean isExtended = gridSize > 3;

        if (shapeless) {
            json.addProperty("type",
                    isExtended ? "extendedcrafting:shapeless_table" : "minecraft:crafting_shapeless");

            JsonArray ingredientsArray = new JsonArray();
            // Empty slots are skipped, so array positions count only filled slots in row-by-row
            // order; findExistingRecipe depends on that order.
            for (ItemStack stack : ingredients) {
                if (!stack.isEmpty()) {
                    JsonObject ingJson = new JsonObject();
                    ingJson.addProperty("item",
                            BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());

                    // Only a non-empty patch is written; encoding errors are logged and the
                    // ingredient is saved without components.
                    DataComponentPatch patch = stack.getComponentsPatch();
                    if (!patch.isEmpty()) {
                        DataComponentPatch.CODEC.encodeStart(JsonOps.INSTANCE, patch)
                            .resultOrPartial(e -> ModRecipe.LOGGER.error("Failed to encode components: {}", e))
                            .ifPresent(comp -> ingJson.add("components", comp));
                    }
                    ingredientsArray.add(ingJson);
                }
            }
            json.add("ingredients", ingredientsArray);

        } else {
            json.addProperty("type",
                    isExtended ? "extendedcrafting:shaped_table" : "minecraft:crafting_shaped");

            // Start values lie outside any real index, so the first filled slot sets all four
            // bounds; maxRow still being -1 afterwards means nothing was filled.
            int minRow = 9, maxRow = -1;
            int minCol = 9, maxCol = -1;

            // Ingredients are laid out in a 9-wide grid; find the bounding box of the filled slots
            for (int r = 0; r < gridSize; r++) {
                for (int c = 0; c < gridSize; c++) {
                    // The list is always 9 wide whatever gridSize is, e.g. row 2, column 1 reads
                    // slot 19.
                    int index = r * 9 + c;
                    if (!ingredients.get(index).isEmpty()) {
                        if (r < minRow) {
                            minRow = r;
                        }
                        if (r > maxRow) {
                            maxRow = r;
                        }
                        if (c < minCol) {
                            minCol = c;
                        }
                        if (c > maxCol) {
                            maxCol = c;
                        }
                    }
                }
            }

            // An empty shaped grid cannot produce a pattern, so the save is refused.
            if (maxRow == -1) {
                throw new IllegalArgumentException("A grade de receita não pode estar vazia!");
            }

            // LinkedHashMap keeps keys in assignment order, so "key" is written as A, B, C...;
            // identityToKey makes identical stacks share one letter.
            Map<String, JsonObject> keyToItem = new LinkedHashMap<>();
            Map<String, String> identityToKey = new HashMap<>();
            char nextKey = 'A';

            JsonArray patternArray = new JsonArray();

            // Only the bounding box is written, e.g. filled slots (1,1), (1,2), (2,1) holding
            // different items give the pattern ["AB", "C "].
            for (int r = minRow; r <= maxRow; r++) {
                StringBuilder rowPattern = new StringBuilder();
                for (int c = minCol; c <= maxCol; c++) {
                    int index = r * 9 + c;
                    ItemStack stack = ingredients.get(index);

                    // A space marks an empty cell inside the box; the pattern rows stay equally
                    // wide.
                    if (stack.isEmpty()) {
                        rowPattern.append(" ");
                    } else {

                        // Item id plus encoded components, so two sticks with different components
                        // get different letters.
                        String identity = getItemIdentityKey(stack);
                        String assignedKey = identityToKey.get(identity);

                        if (assignedKey == null) {
                            assignedKey = String.valueOf(nextKey++);
                            identityToKey.put(identity, assignedKey);

                            JsonObject itemObj = new JsonObject();
                            itemObj.addProperty("item",
                                    BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());

                            DataComponentPatch patch = stack.getComponentsPatch();
                            if (!patch.isEmpty()) {
                                DataComponentPatch.CODEC.encodeStart(JsonOps.INSTANCE, patch)
                                    .resultOrPartial(e -> ModRecipe.LOGGER.error("Failed to encode components: {}", e))
                                    .ifPresent(comp -> itemObj.add("components", comp));
                            }

                            keyToItem.put(assignedKey, itemObj);
                        }

                        rowPattern.append(assignedKey);
                    }
                }
                patternArray.add(rowPattern.toString());
            }

            json.add("pattern", patternArray);

            JsonObject keyJson = new JsonObject();
            for (Map.Entry<String, JsonObject> entry : keyToItem.entrySet()) {
                keyJson.add(entry.getKey(), entry.getValue());
            }
            json.add("key", keyJson);
        }

        JsonObject resultJson = new JsonObject();
        // The result key matches the format: "item" for extended tables, "id" for vanilla; the
        // lookup at the top of this method checks both.
        resultJson.addProperty(isExtended ? "item" : "id", resultRegistryName);
        resultJson.addProperty("count", outputCount);

        DataComponentPatch resultPatch = resultItem.getComponentsPatch();
        if (!resultPatch.isEmpty()) {
            DataComponentPatch.CODEC.encodeStart(JsonOps.INSTANCE, resultPatch)
                .resultOrPartial(e -> ModRecipe.LOGGER.error("Failed to encode result components: {}", e))
                .ifPresent(comp -> resultJson.add("components", comp));
        }

        json.add("result", resultJson);

        if (isExtended) {
            // Maps grid size to table tier: 4 or 5 gives 2, 6 or 7 gives 3, 8 or 9 gives 4.
            int tier = 1;
            if (gridSize > 7) {
                tier = 4;
            } else if (gridSize > 5) {
                tier = 3;
            } else if (gridSize > 3) {
                tier = 2;
            }
            json.addProperty("tier", tier);
        }

        // Removes every earlier custom recipe for this item, from memory and disk; when recipeId
        // was reused, its file is deleted here and rewritten below.
        for (ResourceLocation oldId : customIdsForThisItem) {

            customRecipes.remove(oldId);

            String oldName = oldId.getNamespace() + "_" + oldId.getPath();
            // Slashes and backslashes become underscores so the id yields one file name in the
            // folder, e.g. path "minecraft/torch_custom" becomes
            // "..._minecraft_torch_custom.json".
            String safeOldName = oldName.replaceAll("[/\\\\]", "_");
            File oldFile = new File(getWorldRecipeDir(server), safeOldName + ".json");
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }

        String safeName = recipeName.replaceAll("[/\\\\]", "_");

        File worldDir = getWorldRecipeDir(server);
        if (!worldDir.exists()) {
            worldDir.mkdirs();
        }
        File recipeFile = new File(worldDir, safeName + ".json");
        // The file is written before the in-memory update and injection, so a write failure throws
        // before the live recipes change.
        try (FileWriter writer = new FileWriter(recipeFile)) {
            GSON.toJson(json, writer);
        }

        customRecipes.put(recipeId, json);

        injectRecipe(recipeManager, recipeId, json, registryAccess);
        // Sends the full updated recipe list to all connected players so their clients show the
        // new recipe.
        ClientboundUpdateRecipesPacket syncPacket = new ClientboundUpdateRecipesPacket(recipeManager.getRecipes());
        server.getPlayerList().broadcastAll(syncPacket);
    }

    /**
     * Returns the first registered recipe whose result is the same item as target, unpacked into
     * the 81-slot layout saveAndRegisterRecipe expects, or null when no recipe makes that item.
     */
    public static ExistingRecipeInfo findExistingRecipe(
            RecipeManager recipeManager,
            ItemStack target,
            RegistryAccess registryAccess) {

        for (RecipeHolder<?> holder : recipeManager.getRecipes()) {
            Recipe<?> recipe = holder.value();
            ItemStack result = recipe.getResultItem(registryAccess);

            if (result != null && !result.isEmpty() && ItemStack.isSameItem(result, target)) {

                String serializerId = BuiltInRegistries.RECIPE_SERIALIZER.getKey(recipe.getSerializer()).toString();
                // Shape and table size are inferred from the serializer id text, e.g.
                // "extendedcrafting:shapeless_table" is shapeless with a table grid.
                boolean shapeless = serializerId.contains("shapeless");

                int gridSize = 3;
                if (serializerId.contains("table")) {

                    try {

                        // Reads a "tier" field by reflection and maps it back: tier 2 is 5x5, 3 is
                        // 7x7, 4 is 9x9, anything else 3x3.
                        Field tierField = recipe.getClass().getDeclaredField("tier");
                        tierField.setAccessible(true);
                        int tier = (int) tierField.get(recipe);
                        gridSize = (tier == 2 ? 5 : tier == 3 ? 7 : tier == 4 ? 9 : 3);
                    } catch (Exception e) {

                        // No readable tier: guess the grid size from the ingredient count
                        int ingCount = recipe.getIngredients().size();
                        // E.g. 30 ingredients exceed 25 but not 49, so a 7x7 grid.
                        if (ingCount > 49) {
                            gridSize = 9;
                        } else if (ingCount > 25) {
                            gridSize = 7;
                        } else if (ingCount > 9) {
                            gridSize = 5;
                        }
                    }
                }
                // Starts with 81 empty slots so every row * 9 + column index up to 80 is valid.
                List<ItemStack> ingredients = new ArrayList<>();
                for (int i = 0; i < 81; i++) {
                    ingredients.add(ItemStack.EMPTY);
                }

                // Null for recipes not made by this class; the component helpers then do nothing.
                JsonObject recipeJson = customRecipes.get(holder.id());

                NonNullList<Ingredient> recipeIngredients = recipe.getIngredients();
                if (shapeless) {

                    for (int i = 0; i < Math.min(recipeIngredients.size(), 81); i++) {
                        Ingredient ing = recipeIngredients.get(i);
                        ItemStack[] items = ing.getItems();
                        if (items.length > 0) {
                            ItemStack stack = items[0].copy();
                            // Index i matches the index into the saved "ingredients" array, because
                            // both skip empty slots. The slots are filled row by row within the grid
                            // size, which keeps that order.
                            applyIngredientComponents(stack, recipeJson, i, shapeless);
                            // Slots fill row by row inside the grid, e.g. gridSize 3 and i = 4
                            // land at row 1, column 1, slot 10.
                            ingredients.set((i / gridSize) * 9 + i % gridSize, stack);
                        }
                    }
                } else {

                    // Ingredients are stored row-major in the recipe's own width, so index i
                    // splits into row i / width and column i % width.
                    int width = getRecipeWidth(recipe);
                    for (int i = 0; i < recipeIngredients.size(); i++) {
                        int r = i / width;
                        int c = i % width;

                        // Cells beyond the grid size are dropped; the pattern is placed from the
                        // top-left corner, not at its original offset.
                        if (r < gridSize && c < gridSize) {
                            Ingredient ing = recipeIngredients.get(i);
                            ItemStack[] items = ing.getItems();
                            if (items.length > 0) {
                                ItemStack stack = items[0].copy();

                                // Row and column are positions in the saved, trimmed pattern,
                                // which the helper reads to find the key letter.
                                applyIngredientComponents(stack, recipeJson, r, c);
                                ingredients.set(r * 9 + c, stack);
                            }
                        }
                    }
                }

                // The output count comes from the result stack of this recipe.
                return new ExistingRecipeInfo(holder.id(), gridSize, shapeless, result.getCount(), ingredients);
            }
        }
        return null;
    }

    /**
     * Identity used to share pattern letters: "minecraft:stick" with no components, otherwise the
     * id, "|" and the encoded patch JSON. If encoding fails only the id is used.
     */
    private static String getItemIdentityKey(ItemStack stack) {
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        DataComponentPatch patch = stack.getComponentsPatch();
        if (patch.isEmpty()) {
            return itemId;
        }

        return DataComponentPatch.CODEC.encodeStart(JsonOps.INSTANCE, patch)
                .result()
                .map(json -> itemId + "|" + json)
                .orElse(itemId);
    }

    /**
     * Tries ShapedRecipe directly, then a public getWidth method, then a declared "width" field,
     * and falls back to 3 when none can be read.
     */
    private static int getRecipeWidth(Recipe<?> recipe) {
        try {
            if (recipe instanceof ShapedRecipe shaped) {
                return shaped.getWidth();
            }

            return (int) recipe.getClass().getMethod("getWidth").invoke(recipe);
        } catch (Exception e) {
            try {

                Field field = recipe.getClass().getDeclaredField("width");
                field.setAccessible(true);
                return (int) field.get(recipe);
            } catch (Exception ex) {

                return 3;
            }
        }
    }

    /**
     * Shapeless overload: copies the components saved for the ingredient at this array position
     * onto stack. Missing JSON, out-of-range indexes or non-object entries leave stack unchanged;
     * parse errors are logged.
     */
    private static void applyIngredientComponents(ItemStack stack, JsonObject recipeJson, int index, boolean shapeless) {
        if (recipeJson == null) {
            return;
        }
        try {
            if (shapeless) {
                JsonArray ingredients = recipeJson.getAsJsonArray("ingredients");
                if (ingredients != null && index >= 0 && index < ingredients.size()) {
                    JsonElement ingEl = ingredients.get(index);
                    if (!ingEl.isJsonObject()) {
                        return;
                    }
                    JsonObject ingObj = ingEl.getAsJsonObject();
                    if (ingObj.has("components")) {
                        JsonElement compEl = ingObj.get("components");

                        DataComponentPatch patch = DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, compEl).getOrThrow();
                        stack.applyComponents(patch);
                    }
                }
            }
        } catch (Exception e) {
            ModRecipe.LOGGER.error("Failed to apply ingredient components (shapeless)", e);
        }
    }

    /**
     * Shaped overload: finds the key letter at this row and column of the saved pattern and
     * applies that key entry's components. Spaces, out-of-range positions or missing keys leave
     * stack unchanged.
     */
    private static void applyIngredientComponents(ItemStack stack, JsonObject recipeJson, int rowInPattern, int colInPattern) {
        if (recipeJson == null) {
            return;
        }
        try {
            JsonArray pattern = recipeJson.getAsJsonArray("pattern");
            JsonObject key = recipeJson.getAsJsonObject("key");

            if (pattern == null || key == null || pattern.isEmpty()) {
                return;
            }

            if (rowInPattern < 0 || rowInPattern >= pattern.size()) {
                return;
            }

            String rowStr = pattern.get(rowInPattern).getAsString();
            if (colInPattern < 0 || colInPattern >= rowStr.length()) {
                return;
            }

            char keyChar = rowStr.charAt(colInPattern);
            if (keyChar == ' ') {
                return;
            }

            String keyStr = String.valueOf(keyChar);
            if (key.has(keyStr)) {
                JsonObject ingObj = key.getAsJsonObject(keyStr);
                if (ingObj.has("components")) {
                    JsonElement compEl = ingObj.get("components");

                    DataComponentPatch patch = DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, compEl).getOrThrow();
                    stack.applyComponents(patch);
                }
            }
        } catch (Exception e) {
            ModRecipe.LOGGER.error("Failed to apply ingredient components (shaped)", e);
        }
    }

    /**
     * Rebuilds ingredients that carry saved components from the first matching item stack with the
     * patch applied, so matching can see the components. Shapeless entries pair by array index;
     * shaped cells by row * width + column. Any error is logged and the remaining ingredients stay
     * unchanged.
     */
    private static void fixIngredientComponents(Recipe<?> recipe, JsonObject json) {
        try {
            NonNullList<Ingredient> ingredients = recipe.getIngredients();
            String typeStr = json.get("type").getAsString();
            boolean shapeless = typeStr.contains("shapeless");

            if (shapeless) {
                JsonArray ingArray = json.getAsJsonArray("ingredients");
                if (ingArray == null) {
                    return;
                }

                for (int i = 0; i < Math.min(ingredients.size(), ingArray.size()); i++) {
                    JsonElement el = ingArray.get(i);
                    if (el.isJsonObject() && el.getAsJsonObject().has("components")) {
                        JsonObject ingObj = el.getAsJsonObject();
                        ItemStack[] items = ingredients.get(i).getItems();
                        if (items.length > 0) {
                            ItemStack stack = items[0].copy();

                            JsonElement compEl = ingObj.get("components");
                            DataComponentPatch patch = DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, compEl).getOrThrow();
                            stack.applyComponents(patch);

                            ingredients.set(i, Ingredient.of(stack));
                        }
                    }
                }
            } else {
                JsonArray pattern = json.getAsJsonArray("pattern");
                JsonObject key = json.getAsJsonObject("key");
                if (pattern == null || key == null || pattern.isEmpty()) {
                    return;
                }

                // The first row's length is taken as the width, e.g. width 3, row 1, column 2 is
                // index 5.
                int width = pattern.get(0).getAsString().length();
                for (int r = 0; r < pattern.size(); r++) {
                    String row = pattern.get(r).getAsString();
                    for (int c = 0; c < row.length(); c++) {
                        String keyStr = String.valueOf(row.charAt(c));
                        if (!keyStr.equals(" ") && key.has(keyStr)) {
                            JsonObject ingObj = key.getAsJsonObject(keyStr);
                            if (ingObj.has("components")) {
                                int index = r * width + c;
                                // Indexes past the ingredient list are skipped.
                                if (index < ingredients.size()) {
                                    ItemStack[] items = ingredients.get(index).getItems();
                                    if (items.length > 0) {
                                        ItemStack stack = items[0].copy();
                                        JsonElement compEl = ingObj.get("components");
                                        DataComponentPatch patch = DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, compEl).getOrThrow();
                                        stack.applyComponents(patch);
                                        ingredients.set(index, Ingredient.of(stack));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ModRecipe.LOGGER.error("Failed to fix ingredient components for recipe", e);
        }
    }

    /**
     * Value holder for findExistingRecipe; ingredients is the 81-slot, 9-wide list, with empty
     * stacks where the grid has nothing.
     */
    public static class ExistingRecipeInfo {
        public final ResourceLocation recipeId;
        public final int gridSize;
        public final boolean shapeless;
        public final int outputCount;
        public final List<ItemStack> ingredients;

        public ExistingRecipeInfo(ResourceLocation recipeId, int gridSize, boolean shapeless, int outputCount, List<ItemStack> ingredients) {
            this.recipeId = recipeId;
            this.gridSize = gridSize;
            this.shapeless = shapeless;
            this.outputCount = outputCount;
            this.ingredients = ingredients;
        }
    }
}
