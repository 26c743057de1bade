// Stand-in for GeckoLib 4.7 software.bernie.geckolib.renderer.GeoItemRenderer: item (BEWLR) renderer from a GeoModel, per display context.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.world.item.*;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected ItemDisplayContext renderPerspective;
    protected boolean useEntityGuiLighting;

    public GeoItemRenderer(GeoModel<T> model) { this.model = model; }

    @Override public GeoModel<T> getGeoModel() { return model; }
    /**
     * The flag is stored but not read here; GeckoLib's renderInGui chooses the GUI lighting by it.
     */
    public GeoItemRenderer<T> useAlternateGuiLighting() { useEntityGuiLighting = true; return this; }

    /** The stack's item is the animatable; in the GUI its batch is drawn at once (GeckoLib's renderInGui). */
    @SuppressWarnings("unchecked")
    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        T animatable = (T) stack.m_41720_();
        float partialTick = Minecraft.m_91087_().m_91296_();
        renderPerspective = context;
        RenderType renderType = getRenderType(animatable, getTextureLocation(animatable), bufferSource, partialTick);
        defaultRender(poseStack, animatable, bufferSource, renderType, null, 0, partialTick, packedLight);
        if (context == ItemDisplayContext.GUI && bufferSource instanceof MultiBufferSource.BufferSource batches) batches.m_109912_(renderType);
        renderPerspective = null;
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (!isReRender) poseStack.m_85837_(0.5, 0.51, 0.5);
    }

    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource,
                               VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        // Every stack uses the id Long.MAX_VALUE here, so all stacks share one manager; GeckoLib
        // takes a per-stack id from the stack's tag.
        if (!isReRender) getGeoModel().handleAnimations(animatable, Long.MAX_VALUE, new AnimationState<>(partialTick));
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
