/* Stand-in for DataFixerUpper's Codec: only decoding, which is all the game's callers here use. */
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
