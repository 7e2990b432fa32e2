/*
 * Builds the /modrecipe command tree with Brigadier. The bare command opens a recipe editor for
 * the item in the caller's main hand. The reload branch rebuilds the dynamic recipes and pushes
 * them to every online player. The editor path sends the recipe data to the player before it opens
 * the server-side menu, and both sides get the same grid size, shapeless flag, output count and
 * ingredient list. The reload path changes the server's RecipeManager first and only then
 * broadcasts it.
 */
package com.example.modrecipe;

import com.example.modrecipe.menu.ModRecipeMenu;
import com.example.modrecipe.network.OpenRecipeMenuPayload;
import com.example.modrecipe.network.TriggerJeiRefreshPayload;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundUpdateRecipesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Mapa: handler do comando /modrecipe e /modrecipe reload.
 * O que faz: dispara o pipeline de abertura de GUI — busca receita existente pra o item alvo
 *   (ou usa uma grade vazia padrao), envia OpenRecipeMenuPayload pro client e abre o menu
 *   server-side com SimpleMenuProvider.
 * /modrecipe reload: re-injeta tudo via DynamicRecipeManager, sincroniza as receitas com os
 *   clients e dispara TriggerJeiRefreshPayload em todos os players pra JEI redesenhar as receitas.
 */
public class ModRecipeCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission level 2 check sits on the root literal, so it also gates the reload
        // child, and neither branch checks it again.
        dispatcher.register(Commands.literal("modrecipe")
                .requires(source -> source.hasPermission(2))

                .then(Commands.literal("reload")
                        .executes(context -> {
                            CommandSourceStack source = context.getSource();
                            MinecraftServer server = source.getServer();

                            RecipeManager manager = server.getRecipeManager();
                            // This has to run before the sync packet is built, because the packet
                            // is made from manager.getRecipes(); if the order were swapped,
                            // clients would get the recipe set from before the reload.
                            DynamicRecipeManager.injectAllRecipes(server, manager);
                            
                            // Sync recipes to all clients
                            ClientboundUpdateRecipesPacket syncPacket =
                                    new ClientboundUpdateRecipesPacket(manager.getRecipes());
                            server.getPlayerList().broadcastAll(syncPacket);

                            // The count equals the number of online players and becomes the
                            // command's result, so a reload with nobody online reports 0 and
                            // returns 0.
                            int count = 0;
                            for (var p : server.getPlayerList().getPlayers()) {
                                PacketDistributor.sendToPlayer(p, new TriggerJeiRefreshPayload());
                                count++;
                            }
                            
                            // The lambda passed to sendSuccess needs an effectively final value,
                            // and count changes inside the loop.
                            final int finalCount = count;
                            source.sendSuccess(() -> Component.literal("§aReceitas recarregadas do disco e sincronizadas com " + finalCount + " jogador(es)!"), false);
                            return finalCount;
                        })
                )

                .executes(context -> {
                    CommandSourceStack source = context.getSource();

                    try {
                        // This throws when the source is not a player, for example the server
                        // console; the catch below turns that into a failure message and returns
                        // 0.
                        ServerPlayer player = source.getPlayerOrException();

                        ItemStack heldItem = player.getMainHandItem();
                        if (heldItem.isEmpty()) {
                            source.sendFailure(Component.literal("Você precisa estar segurando um item na mão principal!"));
                            return 0;
                        }

                        // Look up existing dynamic recipe to pre-fill the editor
                        var existing = DynamicRecipeManager.findExistingRecipe(
                                source.getServer().getRecipeManager(),
                                heldItem,
                                source.getServer().registryAccess()
                        );

                        // Defaults
                        int gridSize = 3;
                        boolean shapeless = false;
                        int outputCount = 1;
                        List<ItemStack> ingredients = new ArrayList<>();
                        // An item with no saved recipe gets 81 empty stacks; with the defaults
                        // above, the editor opens as a 3-wide, shaped grid that makes 1 item.
                        for (int i = 0; i < 81; i++) ingredients.add(ItemStack.EMPTY);

                        // A saved recipe replaces all four defaults, and its ingredient list
                        // object itself is used, not a copy.
                        if (existing != null) {
                            gridSize = existing.gridSize;
                            shapeless = existing.shapeless;
                            outputCount = existing.outputCount;
                            ingredients = existing.ingredients;
                        }

                        // Make effectively-final copies for lambdas
                        final int fGridSize = gridSize;
                        final boolean fShapeless = shapeless;
                        final int fOutputCount = outputCount;
                        // The payload and the menu factory both receive this same list instance.
                        final List<ItemStack> fIngredients = ingredients;

                        // Send recipe data to client so it can be stored before menu opens
                        PacketDistributor.sendToPlayer(player,
                                new OpenRecipeMenuPayload(heldItem, fGridSize, fShapeless, fOutputCount, fIngredients));

                        // Open menu server-side
                        player.openMenu(new SimpleMenuProvider(
                                (windowId, playerInv, p) -> new ModRecipeMenu(
                                        windowId, playerInv,
                                        heldItem, fGridSize, fShapeless, fOutputCount, fIngredients
                                ),
                                Component.literal("Editar Receita - " + heldItem.getHoverName().getString())
                        ));

                        // Returning 1 tells Brigadier the command succeeded; openMenu has already
                        // been called by this point.
                        return 1;

                    } catch (Exception e) {
                        // This broad catch also covers a failed player lookup; when the exception
                        // has no message, the chat text ends in "null".
                        ModRecipe.LOGGER.error("Error executing /modrecipe command", e);
                        source.sendFailure(Component.literal("§cErro ao executar comando: " + e.getMessage()));
                        return 0;
                    }
                })
        );
    }
}
