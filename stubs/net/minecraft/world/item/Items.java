// Stand-in for Minecraft's Items: the items of the stand-in registry.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item TORCH = get("torch");
    public static final Item COAL = get("coal");
    public static final Item STICK = get("stick");
    public static final Item DIAMOND = get("diamond");
    public static final Item GLASS = get("glass");
    public static final Item OBSIDIAN = get("obsidian");
    public static final Item BEACON = get("beacon");

    /**
     * Items are looked up in the registry, where Minecraft's Items creates and registers each one.
     */
    private static Item get(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }
}
