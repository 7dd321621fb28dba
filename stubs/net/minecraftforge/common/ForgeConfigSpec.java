// Stand-in for Forge's ForgeConfigSpec.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private UnmodifiableConfig config;

    public void setConfig(UnmodifiableConfig config) { this.config = config; }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) { return Pair.of(consumer.apply(this), spec); }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return value(new BooleanValue(), name, defaultValue, value -> value instanceof Boolean b ? b : null);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return value(new DoubleValue(), name, defaultValue,
                value -> value instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        private <T, V extends ConfigValue<T>> V value(V value, String name, T defaultValue, Function<Object, T> read) {
            List<String> key = new ArrayList<>(path);
            key.add(name);
            // The key is looked up on every get. The default is given if no config is set or the
            // value is missing, mistyped or out of range, whereas Forge corrects such values when
            // the file loads.
            value.read = () -> Optional.ofNullable(spec.config).map(config -> read.apply(config.get(key))).orElse(defaultValue);
            return value;
        }
    }

    public static class ConfigValue<T> {
        Supplier<T> read;

        public T get() { return read.get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
