// Stand-in for Mojang's DataFixerUpper (not served here): marks a data format; only NbtOps exists.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
