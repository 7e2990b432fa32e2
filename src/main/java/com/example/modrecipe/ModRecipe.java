package com.example.modrecipe;

import com.example.modrecipe.client.ClientEvents;
import com.example.modrecipe.menu.ModMenuTypes;
import com.example.modrecipe.network.OpenRecipeMenuPayload;
import com.example.modrecipe.network.SaveRecipePayload;
import com.example.modrecipe.network.TriggerJeiRefreshPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;

/**
 * Mapa: entrada principal do mod no lado comum (server e client).
 * O que registra aqui:
 *   MOD BUS (eventos de ciclo de vida do mod):
 *     - FMLCommonSetupEvent -> commonSetup: inicializa DynamicRecipeManager.
 *     - RegisterPayloadHandlersEvent -> registra os 3 payloads de rede.
 *     - ModMenuTypes::registerScreens -> associa MenuType com tela (so no client).
 *   FORGE BUS (eventos do jogo):
 *     - RegisterCommandsEvent -> onRegisterCommands: registra /modrecipe (ModRecipeCommand).
 *     - OnDatapackSyncEvent -> onDatapackSync: reinjeta as receitas dinamicas quando os
 *       datapacks sao sincronizados.
 *     - register(ClientEvents.class): infra de tick client (countdown de refresh JEI), so no
 *       client.
 */
@Mod(ModRecipe.MODID)
public class ModRecipe {
    public static final String MODID = "modrecipe";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ModRecipe(IEventBus modEventBus) {
        modEventBus.addListener(this::commonSetup);

        // Network payload handlers
        modEventBus.addListener(this::onRegisterPayloadHandlers);

        // GUI screen registration; the screen event exists only on a client
        if (FMLEnvironment.dist.isClient()) {
            modEventBus.addListener(ModMenuTypes::registerScreens);
        }

        // Register menu types
        ModMenuTypes.MENUS.register(modEventBus);

        // Forge event bus: register commands
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);

        // Re-inject dynamic recipes whenever datapacks are synced
        NeoForge.EVENT_BUS.addListener(this::onDatapackSync);

        // Client tick events for JEI refresh management; a dedicated server has no client events
        if (FMLEnvironment.dist.isClient()) {
            NeoForge.EVENT_BUS.register(ClientEvents.class);
        }
    }

    /**
     * Init runs through enqueueWork so it happens on the main thread after parallel setup, not on
     * a loader worker thread.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(DynamicRecipeManager::init);
    }

    public void onRegisterCommands(RegisterCommandsEvent event) {
        ModRecipeCommand.register(event.getDispatcher());
    }

    /**
     * Re-injects all dynamic mod recipes into the server's RecipeManager
     * when datapacks are synced (player login or reload).
     */
    public void onDatapackSync(OnDatapackSyncEvent event) {
        // The event carries one player on a login sync and only the player list on a reload;
        // either way leads to the server.
        MinecraftServer server;
        if (event.getPlayer() != null) {
            server = event.getPlayer().server;
        } else if (event.getPlayerList() != null) {
            server = event.getPlayerList().getServer();
        } else {
            // With neither a player nor a player list there is no server to reach, so nothing is
            // injected.
            return;
        }

        RecipeManager recipeManager = server.getRecipeManager();
        // Injection runs on every sync, so injectAllRecipes must tolerate being called again over
        // recipes it already added.
        DynamicRecipeManager.injectAllRecipes(server, recipeManager);
    }

    private void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Optional lets clients without this mod still connect; every payload below shares
        // namespace "modrecipe" and version "1".
        var registrar = event.registrar(MODID).versioned("1").optional();
        // Only the save payload travels client to server; the other two are server to client.
        registrar.playToServer(
                SaveRecipePayload.TYPE,
                SaveRecipePayload.STREAM_CODEC,
                (payload, context) -> SaveRecipePayload.handle(payload, context));
        registrar.playToClient(
                TriggerJeiRefreshPayload.TYPE,
                TriggerJeiRefreshPayload.STREAM_CODEC,
                (payload, context) -> TriggerJeiRefreshPayload.handle(payload, context));
        registrar.playToClient(
                OpenRecipeMenuPayload.TYPE,
                OpenRecipeMenuPayload.STREAM_CODEC,
                (payload, context) -> OpenRecipeMenuPayload.handle(payload, context));
    }
}
