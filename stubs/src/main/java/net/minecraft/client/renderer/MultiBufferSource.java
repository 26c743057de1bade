// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        public VertexConsumer m_6299_(RenderType type) { throw new UnsupportedOperationException("stand-in: see issue #7"); }

        public void m_109912_(RenderType type) { throw new UnsupportedOperationException("stand-in: see issue #7"); }
    }
}
