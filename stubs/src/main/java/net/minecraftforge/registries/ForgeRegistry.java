// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: IForgeRegistry kept in registration order.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keyOf = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public ResourceLocation getKey(V value) {
        return keyOf.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return byKey.get(key);
    }

    @Override
    public boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableCollection(byKey.values());
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byKey.keySet());
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (value == null) throw new NullPointerException("Null value for " + key + " in " + name);
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate key " + key + " in " + name);
        if (keyOf.containsKey(value)) throw new IllegalStateException("Value registered twice in " + name + ": " + key + " and " + keyOf.get(value));
        byKey.put(key, value);
        keyOf.put(value, key);
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + name + "]";
    }
}
