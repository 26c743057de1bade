// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataSerializer: typed synched-data handler.
package net.minecraft.network.syncher;

@FunctionalInterface
public interface EntityDataSerializer<T> {
    /** A copy safe to hand to another entity (the client mirror). */
    T copy(T value);
}
