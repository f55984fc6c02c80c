/* Stand-in for DataFixerUpper's DynamicOps, which no registry here serves: names a serialized format. */
package com.mojang.serialization;

public interface DynamicOps<T> {
}
