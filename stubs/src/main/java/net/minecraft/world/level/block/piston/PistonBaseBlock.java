// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.piston.PistonBaseBlock: (sticky) piston base facing a direction.
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.DirectionalBlock;

public class PistonBaseBlock extends DirectionalBlock {
    public final boolean isSticky;

    public PistonBaseBlock(boolean isSticky) {
        super(true);
        this.isSticky = isSticky;
    }
}
