/* Stand-in for DataFixerUpper's MapCodec: decodes a JSON object into a value, or an error result. */
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<JsonElement, DataResult<A>> decoder;

    public MapCodec(Function<JsonElement, DataResult<A>> decoder) {
        this.decoder = decoder;
    }

    public Codec<A> codec() {
        return new Codec<>() {
            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return decoder.apply((JsonElement) input);
            }
        };
    }
}
