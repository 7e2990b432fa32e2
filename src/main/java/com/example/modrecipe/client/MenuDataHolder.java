package com.example.modrecipe.client;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Mapa: ponte no client que guarda os dados de receita recebidos (store) ate serem
 *   consumidos uma unica vez (drain).
 */
public class MenuDataHolder {

    /**
     * Holds at most one pending entry; a second store before a drain overwrites the first.
     */
    private static Data pending = null;

    public static void store(ItemStack targetItem, int gridSize, boolean shapeless, int outputCount, List<ItemStack> ingredients) {
        pending = new Data(targetItem, gridSize, shapeless, outputCount, ingredients);
    }

    /**
     * Returns null when nothing is pending, and a second drain after one store also returns null.
     */
    public static Data drain() {
        Data d = pending;
        pending = null;
        return d;
    }

    public record Data(
            ItemStack targetItem,
            int gridSize,
            boolean shapeless,
            int outputCount,
            List<ItemStack> ingredients
    ) {}
}
