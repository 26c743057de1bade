// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.RenderType: a named render state (+ texture), equal for equal arguments.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only a name and texture, while vanilla's RenderType also carries vertex format and GL
 * state.
 */
public record RenderType(String name, @Nullable ResourceLocation texture) {
    private static final RenderType LINES = new RenderType("lines", null);

    public static RenderType m_110473_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }

    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public static RenderType m_110504_() { return LINES; }
}
