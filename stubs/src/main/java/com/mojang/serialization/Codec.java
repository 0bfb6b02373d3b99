// Stand-in for Mojang's DataFixerUpper (not served here): codecs that encode to and decode from NBT only (NbtOps).
package com.mojang.serialization;

import java.util.*;
import java.util.function.Function;
import net.minecraft.nbt.*;

public interface Codec<A> {
    /**
     * Only ByteTag and IntTag decode as booleans here; DataFixerUpper reads any numeric value and
     * tests it against zero.
     */
    Codec<Boolean> BOOL = of(b -> DataResult.success(ByteTag.valueOf(b)), t ->
            t instanceof ByteTag b ? DataResult.success(b.getAsByte() != 0)
                    : t instanceof IntTag i ? DataResult.success(i.getAsInt() != 0) : fail("boolean", t));
    /**
     * Only byte, int and in-range long tags decode here; DataFixerUpper reads any numeric tag and
     * narrows it with intValue.
     */
    Codec<Integer> INT = of(i -> DataResult.success(IntTag.valueOf(i)), t ->
            t instanceof ByteTag b ? DataResult.success((int) b.getAsByte())
                    : t instanceof IntTag i ? DataResult.success(i.getAsInt())
                    : t instanceof LongTag l && l.getAsLong() == (int) l.getAsLong() ? DataResult.success((int) l.getAsLong())
                    : fail("int", t));
    Codec<String> STRING = of(s -> DataResult.success(StringTag.valueOf(s)), t ->
            t instanceof StringTag s ? DataResult.success(s.getAsString()) : fail("string", t));

    DataResult<Tag> encode(A value);

    DataResult<A> decode(Tag tag);

    static <A> Codec<A> of(Function<A, DataResult<Tag>> encoder, Function<Tag, DataResult<A>> decoder) {
        return new Codec<>() {
            public DataResult<Tag> encode(A value) {
                return value == null ? DataResult.error(() -> "Cannot encode null") : encoder.apply(value);
            }

            public DataResult<A> decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    private static <A> DataResult<A> fail(String expected, Tag tag) {
        return DataResult.error(() -> "Not a " + expected + ": " + tag);
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        // The ops argument is ignored and only NBT tags decode; DataFixerUpper decodes through
        // whatever format ops describes.
        return input instanceof Tag tag ? decode(tag) : DataResult.error(() -> "Not an NBT tag: " + input);
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        // Always yields an NBT Tag whatever ops is; DataFixerUpper encodes into the format ops
        // describes.
        return (DataResult<T>) (DataResult<?>) encode(value);
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) {
                DataResult<Tag> r = encode(value);
                if (!r.isSuccess()) {
                    return r;
                }
                list.add(r.result().get());
            }
            return DataResult.success(list);
        }, tag -> {
            if (!(tag instanceof ListTag list)) {
                return fail("list", tag);
            }
            List<A> values = new ArrayList<>();
            for (Tag element : list) {
                DataResult<A> r = decode(element);
                if (!r.isSuccess()) {
                    return DataResult.error(r.error()::get);
                }
                values.add(r.result().get());
            }
            return DataResult.success(Collections.unmodifiableList(values));
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(b -> encode(from.apply(b)), tag -> decode(tag).map(to));
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            CompoundTag compound = new CompoundTag();
            for (Map.Entry<K, V> e : map.entrySet()) {
                if (!(keyCodec.encode(e.getKey()).result().orElse(null) instanceof StringTag key)) {
                    return DataResult.error(() -> "Map key does not encode to a string: " + e.getKey());
                }
                DataResult<Tag> value = valueCodec.encode(e.getValue());
                if (!value.isSuccess()) {
                    return value;
                }
                compound.put(key.getAsString(), value.result().get());
            }
            return DataResult.success(compound);
        }, tag -> {
            if (!(tag instanceof CompoundTag compound)) {
                return fail("compound", tag);
            }
            Map<K, V> map = new LinkedHashMap<>();
            for (String name : compound.getAllKeys()) {
                DataResult<K> key = keyCodec.decode(StringTag.valueOf(name));
                DataResult<V> value = key.isSuccess() ? valueCodec.decode(compound.get(name)) : null;
                if (!key.isSuccess() || !value.isSuccess()) {
                    return DataResult.error((key.isSuccess() ? value : key).error()::get);
                }
                map.put(key.result().get(), value.result().get());
            }
            return DataResult.success(Collections.unmodifiableMap(map));
        });
    }
}
