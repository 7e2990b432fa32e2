// Stand-in for Minecraft's Registry: ids to values and back; an unknown id gives the default value.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * getKey gives null for unknown values, where Minecraft's defaulted registry gives the default
 * key.
 */
public class Registry<T> {
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultId;

    public Registry(ResourceLocation defaultId) {
        this.defaultId = defaultId;
    }

    public void register(ResourceLocation id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }
}
