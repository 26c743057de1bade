package com.core.turrettacz.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Helper consistente para calcular la posición (en bloques) y la yaw al colocar items de torreta.
 */
public final class TurretPlacementHelper {
    private TurretPlacementHelper() { }

    public static boolean shouldSnapToCardinal(Player player) {
        // Agacharse o sprinting -> snap
        return player.m_36341_() || player.m_20142_();
    }

    /**
     * Rounds the wrapped yaw to the nearest multiple of 90, e.g. 130 gives 90. Ties round upward,
     * so 135 gives 180 and -135 gives -90.
     */
    public static float snapToCardinal(float yaw) {
        return Mth.m_14177_(Math.round(Mth.m_14177_(yaw) / 90.0F) * 90.0F);
    }

    /**
     * Devuelve la yaw que debe usarse al colocar la torreta.
     */
    public static float getPlacementYaw(Player player) {
        float placementYaw = player.m_146908_();
        if (shouldSnapToCardinal(player)) {
            placementYaw = snapToCardinal(placementYaw);
        }
        return placementYaw;
    }

    /**
     * Posicion de spawn adyacente a la cara clicada.
     */
    public static BlockPos getSpawnPos(BlockPos clickedPos, Direction face) {
        return clickedPos.m_121945_(face);
    }

    public static BlockPos getSpawnPos(BlockHitResult hitResult) {
        return getSpawnPos(hitResult.m_82425_(), hitResult.m_82434_());
    }
}
