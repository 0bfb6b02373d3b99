// Stand-in for Minecraft's Registry: named elements, looked up by location.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {

    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();

    public <V extends T> V register(String name, V value) {
        byName.put(ResourceLocation.parse(name), value);
        return value;
    }

    /**
     * Unknown names give null; Minecraft's item registry gives air instead.
     */
    public T get(ResourceLocation name) {
        return byName.get(name);
    }

    public ResourceLocation getKey(T value) {
        return byName.entrySet().stream().filter(e -> e.getValue() == value)
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
