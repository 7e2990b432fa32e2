// Stand-in for DataFixerUpper's Codec: turns a value into JSON and back.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

/**
 * Works only with JSON, unlike DataFixerUpper's Codec, which takes any DynamicOps.
 */
public interface Codec<A> {
    DataResult<JsonElement> encodeStart(JsonOps ops, A value);

    DataResult<A> parse(JsonOps ops, JsonElement input);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
                return DataResult.of(() -> encoder.apply(value));
            }

            @Override
            public DataResult<A> parse(JsonOps ops, JsonElement input) {
                return DataResult.of(() -> decoder.apply(input));
            }
        };
    }
}
