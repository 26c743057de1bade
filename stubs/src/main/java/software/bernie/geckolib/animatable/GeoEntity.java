// Stand-in for GeckoLib 4.7 software.bernie.geckolib.animatable.GeoEntity: animatable entity, animation triggers.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        Entity entity = (Entity) this;
        if (!entity.m_9236_().f_46443_) {
            throw new UnsupportedOperationException("stand-in: see issue #4");
        }
        getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).tryTriggerAnimation(controllerName, animName);
    }

    default void stopTriggeredAnimation(String controllerName, String animName) {
        Entity entity = (Entity) this;
        if (!entity.m_9236_().f_46443_) {
            throw new UnsupportedOperationException("stand-in: see issue #4");
        }
        getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).stopTriggeredAnimation(controllerName, animName);
    }

    @Override default double getTick(Object entity) { return ((Entity) entity).f_19797_; }
}
