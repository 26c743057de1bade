// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.BlockEntity: extra data of a block at a position.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    private final BlockState blockState;
    @Nullable
    protected Level level;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.m_7949_();
        this.blockState = state;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    @Nullable
    public Level getLevel() {
        return level;
    }

    public void setLevel(@Nullable Level level) {
        this.level = level;
    }

    /** setChanged: marks the data as needing a save (the stand-in host saves no block data, so nothing is kept). */
    public void m_6596_() {}

    /** Host: per-tick work of ticking block entities (none for plain ones). */
    public void tick() {}
}
