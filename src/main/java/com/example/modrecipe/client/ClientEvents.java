package com.example.modrecipe.client;

import com.example.modrecipe.ModRecipe;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Mapa: tick client-side que executa o refresh do JEI com delay de alguns ticks.
 * O que faz: decrementa countdown a cada ClientTick Post; quando chega em 0 e o JEI esta
 *   carregado, chama JeiRecipeRefresher.refreshRecipes().
 */
public class ClientEvents {

    /**
     * Volatile because a network handler can set it off the client tick thread; zero or below
     * means no refresh is pending.
     */
    public static volatile int jeiRefreshCountdown = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (jeiRefreshCountdown <= 0) {
            return;
        }
        jeiRefreshCountdown--;
        // The refresh fires once, on the tick the countdown reaches exactly zero, N ticks after it
        // was set to N.
        if (jeiRefreshCountdown == 0) {
            // Without JEI loaded the refresher is never reached, so JEI classes are not touched.
            if (!ModList.get().isLoaded("jei")) return;
            try {
                ModRecipe.LOGGER.info("[ModRecipe] Running JEI refresh (tick-delayed)");
                JeiRecipeRefresher.refreshRecipes();
            } catch (Throwable t) {
                ModRecipe.LOGGER.error("[ModRecipe] Failed to refresh JEI recipes", t);
            }
        }
    }
}
