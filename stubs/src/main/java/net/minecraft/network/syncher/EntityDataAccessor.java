// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataAccessor: id + serializer of one synched value.
package net.minecraft.network.syncher;

/**
 * Equality is identity here; vanilla compares accessors by id.
 */
public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int getId() { return id; }
    public EntityDataSerializer<T> getSerializer() { return serializer; }
}
