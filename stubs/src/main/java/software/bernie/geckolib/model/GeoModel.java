// Stand-in for GeckoLib 4.7 software.bernie.geckolib.model.GeoModel: model resources, baked model + bone processor, per-frame animation.
package software.bernie.geckolib.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.*;

public abstract class GeoModel<T extends GeoAnimatable> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);
    public abstract ResourceLocation getTextureResource(T animatable);
    public abstract ResourceLocation getAnimationResource(T animatable);

    public AnimationProcessor<T> getAnimationProcessor() { return processor; }
    public RenderType getRenderType(T animatable, ResourceLocation texture) { return RenderType.m_110458_(texture); }

    /** The baked model of the file (read on first use); it becomes the processor's active model, whose bones getBone finds. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        BakedGeoModel model = GeckoLibCache.getBakedModel(location);
        if (model != currentModel) {
            processor.setActiveModel(model);
            currentModel = model;
        }
        return model;
    }

    /** The named animation of the animatable's .animation.json, null if the file has no such name. */
    public Animation getAnimation(T animatable, String name) { return GeckoLibCache.getBakedAnimations(getAnimationResource(animatable)).get(name); }

    /** Controllers play onto the bones at the animatable's tick (+ partial tick for entities), then setCustomAnimations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double tick = animatable.getTick(animatable) + (animatable instanceof Entity ? animationState.getPartialTick() : 0);
        processor.tickAnimation(animatable, this, manager, tick, animationState);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    // hook for manual bone edits after a frame's animations (empty by default, as in GeckoLib)
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) { }
}
