// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.piston.MovingPistonBlock: block in motion; its shape is the moved block's at the current progress.
package net.minecraft.world.level.block.piston;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MovingPistonBlock extends Block {
    public MovingPistonBlock() {
        // Only facing is kept; vanilla's moving piston also has a piston type property.
        super(false, Map.of(DirectionalBlock.f_52588_, Direction.NORTH));
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return level.m_7702_(pos) instanceof PistonMovingBlockEntity moving ? moving.getCollisionShape(level, pos) : Shapes.empty();
    }
}
