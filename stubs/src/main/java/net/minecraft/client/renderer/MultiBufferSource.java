// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Vertices gather per render type; endBatch "draws" a batch: its vertices join what the frame drew (host record). */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> building = new LinkedHashMap<>();
        private final Map<RenderType, List<Vertex>> drawn = new LinkedHashMap<>();

        public VertexConsumer m_6299_(RenderType type) { return new Builder(building.computeIfAbsent(type, t -> new ArrayList<>())); }

        public void m_109912_(RenderType type) {
            List<Vertex> batch = building.remove(type);
            if (batch != null && !batch.isEmpty()) drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(batch);
        }

        /** Host: ends every open batch. */
        public void endBatch() { for (RenderType type : List.copyOf(building.keySet())) m_109912_(type); }

        /** Host: the vertices drawn with {@code type} since the last clear (lines: two per line). */
        public List<Vertex> drawn(RenderType type) { return drawn.getOrDefault(type, List.of()); }

        /** Host: a new frame starts; forgets open batches and what was drawn. */
        public void clear() {
            building.clear();
            drawn.clear();
        }
    }

    /** Host: one recorded vertex: position after the pose transform, colour, uv, overlay, packed light, transformed normal. */
    record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v, int overlay, int light, float nx, float ny, float nz) {}

    /** Host: fills one vertex attribute by attribute and appends it to a batch on endVertex. */
    class Builder implements VertexConsumer {
        private final List<Vertex> out;
        private float x, y, z, u, v, nx, ny, nz;
        private int r = 255, g = 255, b = 255, a = 255, overlay, light;

        Builder(List<Vertex> out) { this.out = out; }

        public VertexConsumer vertex(double x, double y, double z) {
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
            return this;
        }

        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.a = a;
            return this;
        }

        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        public VertexConsumer overlayCoords(int u, int v) {
            overlay = u | v << 16;
            return this;
        }

        public VertexConsumer uv2(int u, int v) {
            light = u | v << 16;
            return this;
        }

        public VertexConsumer normal(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }

        public void m_5752_() { out.add(new Vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz)); }
    }
}
