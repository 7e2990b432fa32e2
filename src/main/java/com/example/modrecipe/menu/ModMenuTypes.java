package com.example.modrecipe.menu;

import com.example.modrecipe.ModRecipe;
import com.example.modrecipe.client.ModRecipeScreen;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Mapa: registro do MenuType do editor de receitas e da tela que o desenha.
 * O que faz: MENUS vai no mod bus (ModRecipe); registerScreens liga o MenuType a ModRecipeScreen
 *   no client.
 */
public class ModMenuTypes {
    /**
     * MENUS must be on the mod bus before registration fires; until then MOD_RECIPE_MENU.get() has
     * nothing to return.
     */
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(BuiltInRegistries.MENU, ModRecipe.MODID);

    /** The client builds its copy of the menu with the (window id, inventory) constructor. */
    public static final DeferredHolder<MenuType<?>, MenuType<ModRecipeMenu>> MOD_RECIPE_MENU = MENUS.register(
            "mod_recipe_menu", () -> new MenuType<>(ModRecipeMenu::new, FeatureFlags.DEFAULT_FLAGS));

    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Client only: any menu of this type that opens is drawn by ModRecipeScreen.
        event.register(MOD_RECIPE_MENU.get(), ModRecipeScreen::new);
    }
}
