// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the host world uses.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.piston.PistonBaseBlock;

public class Blocks {
    public static final Block f_50016_ = new Block(false); // AIR
    public static final Block f_50069_ = new Block(true); // STONE
    public static final Block f_50039_ = new PistonBaseBlock(false); // PISTON
    public static final Block f_50032_ = new PistonBaseBlock(true); // STICKY_PISTON
    /**
     * Full cube here; vanilla's piston head is thinner.
     */
    public static final Block f_50040_ = new Block(true, Map.of(DirectionalBlock.f_52588_, Direction.NORTH)); // PISTON_HEAD
    public static final Block f_50110_ = new MovingPistonBlock(); // MOVING_PISTON
    public static final Block f_50087_ = new ChestBlock(); // CHEST
}
