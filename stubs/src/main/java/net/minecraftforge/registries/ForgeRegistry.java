// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: IForgeRegistry kept in registration order; a defaulted one answers its default value for an unknown key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keyOf = new IdentityHashMap<>();
    @Nullable private final ResourceLocation defaultKey;

    public ForgeRegistry(ResourceLocation name, @Nullable ResourceLocation defaultKey) {
        this.name = name;
        this.defaultKey = defaultKey;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public ResourceLocation getKey(V value) {
        // An unregistered value gives null here even in a defaulted registry; Forge's
        // ForgeRegistry answers the default key for it.
        return keyOf.get(value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        V value = byKey.get(key);
        return value != null || defaultKey == null ? value : byKey.get(defaultKey);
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
