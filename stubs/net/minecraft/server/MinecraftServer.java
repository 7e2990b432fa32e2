// Stand-in for Minecraft's server: one world folder, its recipe manager (started with a few
// vanilla recipes and one Extended Crafting table recipe, written as JSON and decoded through their
// serializers), its players and its commands.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

public class MinecraftServer implements CommandSource {
    private static final String DATAPACK_RECIPES = """
            {
              "minecraft:torch": {"type": "minecraft:crafting_shaped", "pattern": ["X", "#"],
                "key": {"X": {"item": "minecraft:coal"}, "#": {"item": "minecraft:stick"}},
                "result": {"id": "minecraft:torch", "count": 4}},
              "minecraft:stick": {"type": "minecraft:crafting_shaped", "pattern": ["#", "#"],
                "key": {"#": {"item": "minecraft:oak_planks"}}, "result": {"id": "minecraft:stick", "count": 4}},
              "minecraft:oak_planks": {"type": "minecraft:crafting_shapeless",
                "ingredients": [{"item": "minecraft:oak_log"}], "result": {"id": "minecraft:oak_planks", "count": 4}},
              "extendedcrafting:beacon": {"type": "extendedcrafting:shaped_table", "tier": 2,
                "pattern": ["GGGGG", "GSSSG", "GSNSG", "OOOOO"],
                "key": {"G": {"item": "minecraft:glass"}, "S": {"item": "minecraft:diamond"},
                  "N": {"item": "minecraft:nether_star"}, "O": {"item": "minecraft:obsidian"}},
                "result": {"item": "minecraft:beacon", "count": 1}}
            }""";

    private final Path worldFolder;
    private final RecipeManager recipeManager = new RecipeManager();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        // Recipes come from the fixed JSON above, not from the world's datapacks as in Minecraft.
        recipeManager.replaceRecipes(datapackRecipes());
        commands = new Commands();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<RecipeHolder<?>> datapackRecipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        JsonParser.parseString(DATAPACK_RECIPES).getAsJsonObject().entrySet().forEach(entry -> {
            JsonObject json = entry.getValue().getAsJsonObject();
            // A recipe that fails to decode throws here and fails the whole load, where Minecraft
            // logs it and skips that recipe.
            Recipe<?> recipe = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(json.get("type").getAsString()))
                    .codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            recipes.add(new RecipeHolder(ResourceLocation.parse(entry.getKey()), recipe));
        });
        return recipes;
    }

    /** What /reload does: the datapacks' recipes again, the sync event, then the recipes to every client. */
    public void reloadResources() {
        // Takes no pack list and returns nothing, where Minecraft's version reloads the chosen
        // packs asynchronously and returns a future.
        recipeManager.replaceRecipes(datapackRecipes());
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
        playerList.broadcastAll(new ClientboundUpdateRecipesPacket(recipeManager.getRecipes()));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id());
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        // Always empty in this stub, where Minecraft returns the server's loaded registries.
        return RegistryAccess.EMPTY;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Printed to standard output, where Minecraft writes it to the server log.
        System.out.println("[Server] " + message.getString());
    }
}
