// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Block: block kind (solid full cube or no collision) with a default state.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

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

    public boolean isSolid() {
        return solid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }
}
