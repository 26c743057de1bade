// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.DirectionalBlock: block with a FACING property.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public abstract class DirectionalBlock extends Block {
    public static final DirectionProperty f_52588_ = new DirectionProperty("facing");

    protected DirectionalBlock(boolean solid) {
        // Vanilla leaves the default state to each subclass.
        super(solid, Map.of(f_52588_, Direction.NORTH));
    }
}
