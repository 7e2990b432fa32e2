// Stand-in for Minecraft's DataComponentPatch: an item's components by type id, each kept as its
// JSON value.
package net.minecraft.core.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(new JsonObject());
    public static final Codec<DataComponentPatch> CODEC = Codec.of(
            patch -> patch.components.deepCopy(),
            json -> new DataComponentPatch(json.getAsJsonObject().deepCopy()));

    private final JsonObject components;

    private DataComponentPatch(JsonObject components) {
        this.components = components;
    }

    public boolean isEmpty() {
        return components.size() == 0;
    }

    public JsonElement get(String type) {
        return components.get(type);
    }

    /** This patch with the other's components laid over it. */
    public DataComponentPatch with(DataComponentPatch other) {
        JsonObject merged = components.deepCopy();
        other.components.entrySet().forEach(entry -> merged.add(entry.getKey(), entry.getValue().deepCopy()));
        return new DataComponentPatch(merged);
    }

    @Override
    public String toString() {
        return components.toString();
    }
}
