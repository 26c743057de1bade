/*
 * Builds a brass .308 casing as a low-poly cylinder and writes it into a vertex consumer obtained
 * from the buffer source for a render type built on the casing texture. render walks eight angular
 * segments. For each segment it emits the outer wall of the body, the outer wall of the wider rim
 * and the flat ring where the rim meets the body. Quads go through side and single vertices
 * through vertex, all placed by the current pose's matrices. Each segment adds 12 vertices, so one
 * casing is 96.
 */
package com.core.turrettacz.client.renderer;

import com.core.turrettacz.util.TurretResourceLocations;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Douille de .308 en 3D : un tube de laiton avec son bourrelet, à la taille de la douille plate de repli
 * (0.2 × 0.64 avant l'échelle de l'appelant), le long de l'axe Y de la pose courante.
 */
public final class Shell308CustomModel {

    private static final ResourceLocation TEXTURE = TurretResourceLocations.resourceLocation("tacz", "textures/shell/308_shell.png");
    /**
     * Overlay value written on every vertex; the client effects test expects exactly this number
     * on each casing vertex.
     */
    static final int NO_OVERLAY = 655360;
    private static final int SEGMENTS = 8;
    /**
     * The body spans y from RIM_TOP (-0.28) to HALF_LENGTH (0.32) and the rim from -0.32 to -0.28,
     * so the length is 0.64 in all. The rim juts 0.01 past the body radius, and that step is the
     * ring drawn at RIM_TOP.
     */
    private static final float BODY_RADIUS = 0.10F;
    private static final float RIM_RADIUS = 0.11F;
    private static final float HALF_LENGTH = 0.32F;
    private static final float RIM_TOP = -0.28F;

    private Shell308CustomModel() {
    }

    /**
     * Returns false and draws nothing when the buffer source is null, and true once the 96
     * vertices are queued; the caller's pose decides where and how large the casing appears.
     */
    public static boolean render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        if (bufferSource == null) {
            return false;
        }
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();
        for (int i = 0; i < SEGMENTS; i++) {
            // Segment i covers i·45° to (i+1)·45°, and u runs from i/8 to (i+1)/8 so the texture
            // wraps once around the tube; segment 7 ends at 2π, where segment 0 starts.
            double a0 = Math.PI * 2.0D * i / SEGMENTS;
            double a1 = Math.PI * 2.0D * (i + 1) / SEGMENTS;
            float u0 = (float) i / SEGMENTS;
            float u1 = (float) (i + 1) / SEGMENTS;
            // Corps du tube, puis flanc et dessus du bourrelet
            side(consumer, matrix4f, matrix3f, a0, a1, BODY_RADIUS, RIM_TOP, HALF_LENGTH, u0, u1, packedLight);
            side(consumer, matrix4f, matrix3f, a0, a1, RIM_RADIUS, -HALF_LENGTH, RIM_TOP, u0, u1, packedLight);
            // Ring on top of the rim: the inner edge is on the body radius and the outer edge on
            // the rim radius, at y = RIM_TOP, with a normal straight up and v from 0 to 0.1.
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            vertex(consumer, matrix4f, matrix3f, c0 * BODY_RADIUS, RIM_TOP, s0 * BODY_RADIUS, u0, 0.0F, 0.0F, 1.0F, 0.0F, packedLight);
            vertex(consumer, matrix4f, matrix3f, c1 * BODY_RADIUS, RIM_TOP, s1 * BODY_RADIUS, u1, 0.0F, 0.0F, 1.0F, 0.0F, packedLight);
            vertex(consumer, matrix4f, matrix3f, c1 * RIM_RADIUS, RIM_TOP, s1 * RIM_RADIUS, u1, 0.1F, 0.0F, 1.0F, 0.0F, packedLight);
            vertex(consumer, matrix4f, matrix3f, c0 * RIM_RADIUS, RIM_TOP, s0 * RIM_RADIUS, u0, 0.1F, 0.0F, 1.0F, 0.0F, packedLight);
        }
        return true;
    }

    /**
     * Emits one wall quad between two angles: bottom then top at a0, then top then bottom at a1,
     * so v is 1 at the bottom and 0 at the top. Each vertex gets the radial normal (cos, 0, sin)
     * of its own angle, which shades the segments smoothly into each other.
     */
    private static void side(VertexConsumer consumer, Matrix4f matrix4f, Matrix3f matrix3f, double a0, double a1,
                             float radius, float bottom, float top, float u0, float u1, int packedLight) {
        float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0), c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
        vertex(consumer, matrix4f, matrix3f, c0 * radius, bottom, s0 * radius, u0, 1.0F, c0, 0.0F, s0, packedLight);
        vertex(consumer, matrix4f, matrix3f, c0 * radius, top, s0 * radius, u0, 0.0F, c0, 0.0F, s0, packedLight);
        vertex(consumer, matrix4f, matrix3f, c1 * radius, top, s1 * radius, u1, 0.0F, c1, 0.0F, s1, packedLight);
        vertex(consumer, matrix4f, matrix3f, c1 * radius, bottom, s1 * radius, u1, 1.0F, c1, 0.0F, s1, packedLight);
    }

    /**
     * Writes one vertex: the position through the pose matrix, four channels of 255, the u/v,
     * NO_OVERLAY, the packed light and the normal through the normal matrix, then closes the
     * vertex.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z,
                               float u, float v, float nx, float ny, float nz, int packedLight) {
        consumer.m_252986_(pose, x, y, z)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(u, v)
            .m_86008_(NO_OVERLAY)
            .m_85969_(packedLight)
            .m_252939_(normal, nx, ny, nz)
            .m_5752_();
    }
}
