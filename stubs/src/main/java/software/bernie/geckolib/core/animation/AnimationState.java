// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.AnimationState: per-frame values for state handlers.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
    private final float partialTick;

    public AnimationState(float partialTick) { this.partialTick = partialTick; }

    public float getPartialTick() { return partialTick; }
}
