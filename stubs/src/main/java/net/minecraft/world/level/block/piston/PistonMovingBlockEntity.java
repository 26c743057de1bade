// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.piston.PistonMovingBlockEntity: block being pushed/pulled, with progress offsets.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PistonMovingBlockEntity extends BlockEntity {
    private final BlockState movedState;
    private final Direction direction;
    private final boolean extending;
    private final boolean isSourcePiston;
    public float progress;
    public float progressO;

    public PistonMovingBlockEntity(BlockPos pos, BlockState state, BlockState movedState, Direction direction, boolean extending, boolean isSourcePiston) {
        super(pos, state);
        this.movedState = movedState;
        this.direction = direction;
        this.extending = extending;
        this.isSourcePiston = isSourcePiston;
    }

    public boolean m_60397_() {
        return isSourcePiston;
    }

    public Direction m_60399_() {
        return extending ? direction : direction.m_122424_();
    }

    public BlockState m_60400_() {
        return movedState;
    }

    private float extendedProgress(float partialTick) {
        float p = Math.min(1.0F, Mth.m_14179_(partialTick, progressO, progress));
        return extending ? p - 1.0F : 1.0F - p;
    }

    public float m_60380_(float partialTick) {
        return direction.m_122436_().m_123341_() * extendedProgress(partialTick);
    }

    public float m_60385_(float partialTick) {
        return direction.m_122436_().m_123342_() * extendedProgress(partialTick);
    }

    public float m_60388_(float partialTick) {
        return direction.m_122436_().m_123343_() * extendedProgress(partialTick);
    }
}
