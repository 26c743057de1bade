// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.BlockAndTintGetter: block getter used for lighting/tint.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {}
