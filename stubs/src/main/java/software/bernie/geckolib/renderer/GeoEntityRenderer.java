// Stand-in for GeckoLib 4.7 software.bernie.geckolib.renderer.GeoEntityRenderer: entity renderer from a GeoModel, tracked bone matrices.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.*;
import com.mojang.math.Axis;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.*;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;
import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected Matrix4f entityRenderTranslations = new Matrix4f();

    public GeoEntityRenderer(EntityRendererProvider.Context renderManager, GeoModel<T> model) {
        super(renderManager);
        this.model = model;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        defaultRender(poseStack, entity, bufferSource, null, null, entityYaw, partialTick, packedLight);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight); // renderFinal: the vanilla name tag
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        entityRenderTranslations = new Matrix4f(poseStack.m_85850_().m_252922_());
    }

    /** The lerped body yaw turns the model; the model's animations run (then setCustomAnimations), then the bones. */
    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource,
                               VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        poseStack.m_85836_();
        float bodyYaw = animatable instanceof LivingEntity l ? l.f_20884_ + partialTick * Mth.m_14177_(l.f_20883_ - l.f_20884_)
                : animatable.f_19859_ + partialTick * Mth.m_14177_(animatable.m_146908_() - animatable.f_19859_);
        // Only the body yaw turns the model; GeckoLib's applyRotations also tilts dying, sleeping
        // and shaking entities.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180 - bodyYaw));
        // Only the partial tick reaches the state; GeckoLib's AnimationState also carries limb
        // swing, limb swing amount and whether the entity is moving.
        if (!isReRender) getGeoModel().handleAnimations(animatable, animatable.m_19879_(), new AnimationState<>(partialTick));
        poseStack.m_85837_(0, 0.01F, 0);
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /** World matrix = the pose relative to the entity's render origin, moved to the entity's position. */
    @Override
    public void updateBoneMatrices(PoseStack poseStack, T animatable, GeoBone bone) {
        Vec3 pos = animatable.m_20182_();
        // Only the world matrix is set here; GeckoLib also fills the bone's model-space and
        // local-space matrices.
        bone.setWorldSpaceMatrix(new Matrix4f(entityRenderTranslations).invert().mul(poseStack.m_85850_().m_252922_())
                .translateLocal((float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_));
    }
}
