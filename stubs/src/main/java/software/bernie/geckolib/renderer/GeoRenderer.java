// Stand-in for GeckoLib 4.7 software.bernie.geckolib.renderer.GeoRenderer: the shared render pipeline (bones, cubes, vertices).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.*;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.*;
import net.minecraft.resources.ResourceLocation;
import org.joml.*;
import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    default ResourceLocation getTextureLocation(T animatable) { return getGeoModel().getTextureResource(animatable); }

    default RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return getGeoModel().getRenderType(animatable, texture);
    }

    /** OverlayTexture.NO_OVERLAY. */
    default int getPackedOverlay(T animatable, float u, float partialTick) { return 10 << 16; }

    /** The render colour is opaque white. */
    default void defaultRender(PoseStack poseStack, T animatable, MultiBufferSource bufferSource, RenderType renderType, VertexConsumer buffer,
                               float yaw, float partialTick, int packedLight) {
        poseStack.m_85836_();
        int overlay = getPackedOverlay(animatable, 0, partialTick);
        BakedGeoModel model = getGeoModel().getBakedModel(getGeoModel().getModelResource(animatable));
        if (renderType == null) renderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        if (buffer == null) buffer = bufferSource.m_6299_(renderType);
        preRender(poseStack, animatable, model, bufferSource, buffer, false, partialTick, packedLight, overlay, 1, 1, 1, 1);
        // Render layers, postRender and render events are skipped; GeckoLib runs them after
        // actuallyRender.
        actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, false, partialTick, packedLight, overlay, 1, 1, 1, 1);
        poseStack.m_85849_();
    }

    default void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer,
                           boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) { }

    default void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource,
                                VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                                float red, float green, float blue, float alpha) {
        for (GeoBone bone : model.topLevelBones()) {
            renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    /** To the bone's offset and pivot (pixels → blocks, x mirrored), rotate Z, Y, X, back from the pivot; cubes, then the child bones. */
    default void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource,
                                   VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                                   float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        poseStack.m_85837_((bone.getPivotX() - bone.getPosX()) / 16, (bone.getPivotY() + bone.getPosY()) / 16, (bone.getPivotZ() + bone.getPosZ()) / 16);
        if (bone.getRotZ() != 0) poseStack.m_252781_(Axis.f_252403_.rotation(bone.getRotZ()));
        if (bone.getRotY() != 0) poseStack.m_252781_(Axis.f_252436_.rotation(bone.getRotY()));
        if (bone.getRotX() != 0) poseStack.m_252781_(Axis.f_252529_.rotation(bone.getRotX()));
        if (bone.isTrackingMatrices()) updateBoneMatrices(poseStack, animatable, bone);
        // No bone scale is applied; GeckoLib scales the bone before translating back from its
        // pivot.
        poseStack.m_85837_(-bone.getPivotX() / 16, -bone.getPivotY() / 16, -bone.getPivotZ() / 16);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // Cubes are drawn without a rotation of their own; GeckoLib turns each cube around its
        // pivot and skips the cubes of hidden bones.
        for (GeoCube cube : bone.getCubes()) {
            for (GeoQuad quad : cube.quads()) {
                for (GeoVertex v : quad.vertices()) {
                    buffer.m_252986_(pose, v.position().x, v.position().y, v.position().z).m_85950_(red, green, blue, alpha).m_7421_(v.texU(), v.texV())
                            .m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, quad.normal().x, quad.normal().y, quad.normal().z).m_5752_();
                }
            }
        }
        for (GeoBone child : bone.getChildBones()) {
            renderRecursively(poseStack, animatable, child, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    /** Host: a tracked bone's matrices, the pose at its pivot given (GeckoLib does this in the entity renderer's renderRecursively). */
    default void updateBoneMatrices(PoseStack poseStack, T animatable, GeoBone bone) { }
}
