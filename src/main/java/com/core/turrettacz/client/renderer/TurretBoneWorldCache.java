/*
 * A static client-side store of the world positions of barrel bones, keyed first by entity id and
 * then by barrel index. Muzzle and shell-eject positions are kept in separate maps. The renderer
 * clears an entity's entries before each render and refills them as bones are drawn. Readers get
 * an empty Optional when nothing was stored.
 */
package com.core.turrettacz.client.renderer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.phys.Vec3;

public final class TurretBoneWorldCache {
    private static final Map<Integer, Map<Integer, Vec3>> MUZZLE_POSITIONS = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<Integer, Vec3>> SHELL_EJECT_POSITIONS = new ConcurrentHashMap<>();

    private TurretBoneWorldCache() {
    }

    public static void putMuzzlePosition(int entityId, int barrelIndex, Vec3 position) {
        // The inner map is created on the first write for an entity; a later write for the same
        // barrel replaces the earlier position.
        MUZZLE_POSITIONS.computeIfAbsent(entityId, ignored -> new ConcurrentHashMap<>()).put(barrelIndex, position);
    }

    public static void putShellEjectPosition(int entityId, int barrelIndex, Vec3 position) {
        SHELL_EJECT_POSITIONS.computeIfAbsent(entityId, ignored -> new ConcurrentHashMap<>()).put(barrelIndex, position);
    }

    public static Optional<Vec3> getMuzzlePosition(int entityId, int barrelIndex) {
        // Empty when either the entity or that barrel has no entry.
        return Optional.ofNullable(MUZZLE_POSITIONS.get(entityId)).map(map -> map.get(barrelIndex));
    }

    public static Optional<Vec3> getShellEjectPosition(int entityId, int barrelIndex) {
        return Optional.ofNullable(SHELL_EJECT_POSITIONS.get(entityId)).map(map -> map.get(barrelIndex));
    }

    /**
     * Drops both maps' entries for the entity, so positions from an earlier frame cannot outlive
     * it.
     */
    public static void clearEntity(int entityId) {
        MUZZLE_POSITIONS.remove(entityId);
        SHELL_EJECT_POSITIONS.remove(entityId);
    }
}
