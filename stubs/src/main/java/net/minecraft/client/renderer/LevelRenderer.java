// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.LevelRenderer: packed light lookup for world rendering.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;

public class LevelRenderer {
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        // No light engine and no light-emitting blocks: full sky light under open sky, none beneath a cover.
        int sky = level instanceof Level world && world.m_45527_(pos) ? 15 : 0;
        int block = 0;
        return sky << 20 | block << 4;
    }
}
