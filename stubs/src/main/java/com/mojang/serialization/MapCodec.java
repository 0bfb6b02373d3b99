// Stand-in for Mojang's DataFixerUpper (not served here): one named field of a record, stored in a CompoundTag.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Objects;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    /**
     * Reads straight from a CompoundTag; DataFixerUpper's MapCodec decodes through DynamicOps and
     * a MapLike view.
     */
    public DataResult<A> decode(CompoundTag tag) {
        if (!tag.contains(name)) {
            return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name + " in " + tag);
        }
        return codec.decode(tag.get(name));
    }

    public DataResult<CompoundTag> encode(A value, CompoundTag tag) {
        if (optional && Objects.equals(value, defaultValue)) {
            return DataResult.success(tag);
        }
        return codec.encode(value).map(t -> {
            tag.put(name, t);
            return tag;
        });
    }
}
