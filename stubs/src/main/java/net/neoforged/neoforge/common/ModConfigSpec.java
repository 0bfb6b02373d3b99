// Stand-in for NeoForge's ModConfigSpec: typed values that hold their defaults until a TOML file
// (read with NightConfig) supplies a valid value.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

public class ModConfigSpec {

    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Takes the values of a loaded file; null, a missing key or an invalid value means the default. */
    public void acceptConfig(UnmodifiableConfig config) {
        values.forEach(v -> v.load(config));
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder comment(String... lines) {
            // The lines are dropped, whereas NeoForge writes them above the next defined value in
            // the TOML file.
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, Supplier<List<? extends T>> defaultSupplier,
                                                                       Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path, defaultSupplier,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator), o -> List.copyOf((List<T>) o)));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private T value;

        ConfigValue(String path, Supplier<T> defaultSupplier, Predicate<Object> validator, Function<Object, T> converter) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
            this.converter = converter;
        }

        void load(UnmodifiableConfig config) {
            Object raw = config == null ? null : config.get(path);
            // An invalid value is only skipped when reading, whereas NeoForge also corrects the
            // file by writing the default back.
            value = raw != null && validator.test(raw) ? converter.apply(raw) : null;
        }

        @Override
        public T get() {
            return value != null ? value : defaultSupplier.get();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, () -> defaultValue, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, () -> defaultValue,
                    o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max, o -> ((Number) o).intValue());
        }
    }
}
