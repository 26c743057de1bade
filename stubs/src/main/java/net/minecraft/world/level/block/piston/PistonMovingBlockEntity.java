// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.piston.PistonMovingBlockEntity: block being pushed/pulled, with progress offsets.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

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

    /** The moved block's shape where it is now (offset by the current progress). */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        // The shape always comes from the moved state; vanilla swaps in piston head shapes while a
        // source piston retracts.
        return movedState.m_60812_(level, pos).move(m_60380_(1.0F), m_60385_(1.0F), m_60388_(1.0F));
    }

    /** Advances by half a block; entities standing on the block ride along (PISTON); at the end the block is placed. */
    @Override
    public void tick() {
        if (level == null) return;
        VoxelShape shape = getCollisionShape(level, worldPosition);
        progressO = progress;
        progress = Math.min(1.0F, progress + 0.5F);
        Vec3 step = Vec3.m_82528_(m_60399_().m_122436_()).m_82490_(progress - progressO);
        if (!shape.m_83281_()) {
            double x1 = Double.MAX_VALUE, z1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, z2 = -Double.MAX_VALUE;
            for (AABB b : shape.toAabbs()) {
                x1 = Math.min(x1, b.f_82288_); z1 = Math.min(z1, b.f_82290_); x2 = Math.max(x2, b.f_82291_); z2 = Math.max(z2, b.f_82293_);
            }
            double x = worldPosition.m_123341_(), z = worldPosition.m_123343_(), top = worldPosition.m_123342_() + shape.m_83297_(Direction.Axis.Y);
            // Only entities resting on the top face are moved, and they are moved whichever way
            // the block goes; vanilla also pushes entities that the moving shape runs into.
            for (Entity e : level.m_45933_(null, new AABB(x + x1, top - 0.01, z + z1, x + x2, top + 0.01, z + z2))) {
                if (Math.abs(e.m_20191_().f_82289_ - top) < 0.01) e.m_6478_(MoverType.PISTON, step);
            }
        }
        // The block is placed on the same tick that progress reaches 1, so a move takes two ticks;
        // vanilla places it on the following tick.
        if (progress >= 1.0F) level.setBlock(worldPosition, movedState);
    }
}
