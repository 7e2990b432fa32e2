package com.example.modrecipe.client;

import com.example.modrecipe.ModRecipe;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.ResourceLocation;

/**
 * Mapa: plugin JEI da ModRecipe — registrado via anotacao @JeiPlugin, JEI descobre.
 * O que faz: nao registra receitas. So guarda a referencia ao IJeiRuntime
 *   quando o JEI inicia (onRuntimeAvailable) pra que JeiRecipeRefresher consiga
 *   atualizar o IRecipeManager.
 */
@JeiPlugin
public class ModRecipeJeiPlugin implements IModPlugin {

    // ID do plugin
    private static final ResourceLocation PLUGIN_ID = ResourceLocation.fromNamespaceAndPath(ModRecipe.MODID, "jei_plugin");

    /** Live JEI runtime — set when JEI finishes loading, null before that. */
    public static volatile IJeiRuntime jeiRuntime = null;

    @Override
    public ResourceLocation getPluginUid() {
        // JEI tells plugins apart by this ID, "modrecipe:jei_plugin".
        return PLUGIN_ID;
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // Stored so JeiRecipeRefresher can reach the runtime; volatile so other threads see the
        // new value.
        jeiRuntime = runtime;
    }

    @Override
    public void onRuntimeUnavailable() {
        // Cleared so the refresher logs a warning and returns early instead of using a stale
        // runtime.
        jeiRuntime = null;
    }
}
