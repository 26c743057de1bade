// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.SynchedEntityData: an entity's id-keyed synched values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private static final int MAX_ID = 254;
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private final Map<Integer, EntityDataSerializer<Object>> serializers = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** Host: takes a copy of every value of {@code other} (same entity type), as the client does on a data packet. */
    public void copyFrom(SynchedEntityData other) {
        other.values.forEach((id, v) -> { if (values.containsKey(id)) values.put(id, other.serializers.get(id).copy(v)); });
    }

    /** Next id for this class: continues after the nearest superclass that defined ids. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) { id = last + 1; break; }
        }
        if (id > MAX_ID) throw new IllegalArgumentException("Synched data id " + id + " is over the limit of " + MAX_ID);
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.getId())) throw new IllegalArgumentException("Synched data id " + key.getId() + " defined twice");
        values.put(key.getId(), value);
        serializers.put(key.getId(), (EntityDataSerializer<Object>) key.getSerializer());
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId())) throw new IllegalArgumentException("Unknown data id " + key.getId() + " for " + entity);
        return (T) values.get(key.getId());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        // Only stores a changed value; the game's set also marks the entry dirty for sending and
        // calls the entity's synced-data-updated hook.
        if (!Objects.equals(m_135370_(key), value)) values.put(key.getId(), value);
    }
}
