// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.LevelRenderer: packed light lookup for world rendering.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        // The stand-in world has no light engine: full sky and block light everywhere.
        int sky = 15, block = 15;
        return sky << 20 | block << 4;
    }
}
