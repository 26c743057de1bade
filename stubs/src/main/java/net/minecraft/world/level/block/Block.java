// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Block: block kind (solid full cube or no collision) with a default state.
package net.minecraft.world.level.block;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final boolean solid;
    private final BlockState defaultState;

    public Block(boolean solid) {
        this(solid, Map.of());
    }

    protected Block(boolean solid, Map<? extends Property<?>, ? extends Comparable<?>> defaults) {
        this.solid = solid;
        this.defaultState = new BlockState(this, defaults);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** Collision (and outline) shape of the block at a position. */
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return solid ? Shapes.block() : Shapes.empty();
    }

    /** The block entity a newly set block of this kind carries (vanilla EntityBlock.newBlockEntity), or null. */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }
}
