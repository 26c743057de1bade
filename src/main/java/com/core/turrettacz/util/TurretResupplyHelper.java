/*
 * Looks for an inventory near a position by scanning a fixed, ordered list of positions around it.
 * It returns the first position whose block entity is a Container. getCandidatePositions defines
 * the search order, and findFirstContainer walks it.
 */
package com.core.turrettacz.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class TurretResupplyHelper {
    private TurretResupplyHelper() {
    }

    /**
     * The 25 entries are in search priority order. When several containers are present, the
     * earliest entry wins, so reordering changes which one is chosen. List.of returns an
     * unmodifiable list.
     */
    public static List<BlockPos> getCandidatePositions(BlockPos origin) {
        return List.of(
                origin.m_122012_(),
                origin.m_122029_(),
                origin.m_122019_(),
                origin.m_122024_(),
                origin.m_122012_().m_122029_(),
                origin.m_122012_().m_122024_(),
                origin.m_122019_().m_122029_(),
                origin.m_122019_().m_122024_(),
                origin.m_6625_(2),
                origin.m_122012_().m_7495_(),
                origin.m_122029_().m_7495_(),
                origin.m_122019_().m_7495_(),
                origin.m_122024_().m_7495_(),
                origin.m_122012_().m_122029_().m_7495_(),
                origin.m_122012_().m_122024_().m_7495_(),
                origin.m_122019_().m_122029_().m_7495_(),
                origin.m_122019_().m_122024_().m_7495_(),
                origin.m_122012_().m_6625_(2),
                origin.m_122029_().m_6625_(2),
                origin.m_122019_().m_6625_(2),
                origin.m_122024_().m_6625_(2),
                origin.m_122012_().m_122029_().m_6625_(2),
                origin.m_122012_().m_122024_().m_6625_(2),
                origin.m_122019_().m_122029_().m_6625_(2),
                origin.m_122019_().m_122024_().m_6625_(2)
        );
    }

    @Nullable
    public static BlockPos findFirstContainer(Level level, BlockPos origin) {
        // Each check fetches the block entity at the candidate, and the loop stops at the first
        // Container.
        for (BlockPos candidate : getCandidatePositions(origin)) {
            if (level.m_7702_(candidate) instanceof Container) {
                return candidate;
            }
        }
        // Null means no candidate position holds a Container block entity.
        return null;
    }
}
