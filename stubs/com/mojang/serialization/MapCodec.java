// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<JsonObject, A> decoder;

    private MapCodec(Function<JsonObject, A> decoder) {
        this.decoder = decoder;
    }

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder) {
        return new MapCodec<>(decoder);
    }

    public Codec<A> codec() {
        return Codec.of(value -> {
            // Encoding throws here, while DataFixerUpper's codecs also encode.
            throw new UnsupportedOperationException("This codec only decodes");
        }, json -> decoder.apply(json.getAsJsonObject()));
    }
}
