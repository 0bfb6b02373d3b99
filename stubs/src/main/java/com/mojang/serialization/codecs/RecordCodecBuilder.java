// Stand-in for Mojang's DataFixerUpper (not served here): builds a record codec from fields and their getters.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private static <O> Codec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            for (RecordCodecBuilder<O, ?> f : fields) {
                DataResult<CompoundTag> r = f.encodeInto(value, tag);
                if (!r.isSuccess()) {
                    return DataResult.error(r.error()::get);
                }
            }
            return DataResult.success(tag);
        }, tag -> {
            if (!(tag instanceof CompoundTag compound)) {
                return DataResult.error(() -> "Not a compound: " + tag);
            }
            Object[] args = new Object[fields.size()];
            for (int i = 0; i < args.length; i++) {
                DataResult<?> r = fields.get(i).field.decode(compound);
                if (!r.isSuccess()) {
                    return DataResult.error(r.error()::get);
                }
                args[i] = r.result().orElse(null);
            }
            return DataResult.success(constructor.apply(args));
        });
    }

    private DataResult<CompoundTag> encodeInto(O value, CompoundTag tag) {
        return field.encode(getter.apply(value), tag);
    }

    @SuppressWarnings("unchecked")
    private static <T> T arg(Object value) {
        return (T) value;
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }

    public interface Function4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public interface Function5<A, B, C, D, E, R> { R apply(A a, B b, C c, D d, E e); }

    public interface Function6<A, B, C, D, E, G, R> { R apply(A a, B b, C c, D d, E e, G g); }

    public static final class Instance<O> {
        private Instance() {
        }

        /**
         * Only two to six fields can be grouped here; DataFixerUpper's Instance groups one to
         * sixteen.
         */
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(List.of(a, b));
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c) {
            return new P3<>(List.of(a, b, c));
        }

        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
            return new P4<>(List.of(a, b, c, d));
        }

        public <A, B, C, D, E> P5<O, A, B, C, D, E> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e) {
            return new P5<>(List.of(a, b, c, d, e));
        }

        public <A, B, C, D, E, G> P6<O, A, B, C, D, E, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e,
                RecordCodecBuilder<O, G> g) {
            return new P6<>(List.of(a, b, c, d, e, g));
        }
    }

    public record P2<O, A, B>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> f) {
            return build(fields, x -> f.apply(arg(x[0]), arg(x[1])));
        }
    }

    public record P3<O, A, B, C>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> f) {
            return build(fields, x -> f.apply(arg(x[0]), arg(x[1]), arg(x[2])));
        }
    }

    public record P4<O, A, B, C, D>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function4<A, B, C, D, O> f) {
            return build(fields, x -> f.apply(arg(x[0]), arg(x[1]), arg(x[2]), arg(x[3])));
        }
    }

    public record P5<O, A, B, C, D, E>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function5<A, B, C, D, E, O> f) {
            return build(fields, x -> f.apply(arg(x[0]), arg(x[1]), arg(x[2]), arg(x[3]), arg(x[4])));
        }
    }

    public record P6<O, A, B, C, D, E, G>(List<RecordCodecBuilder<O, ?>> fields) {
        public Codec<O> apply(Instance<O> instance, Function6<A, B, C, D, E, G, O> f) {
            return build(fields, x -> f.apply(arg(x[0]), arg(x[1]), arg(x[2]), arg(x[3]), arg(x[4]), arg(x[5])));
        }
    }
}
