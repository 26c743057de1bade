// Stand-in for GeckoLib 4.7 software.bernie.geckolib.animatable.GeoEntity: animatable entity, animation triggers.
package software.bernie.geckolib.animatable;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public interface GeoEntity extends GeoAnimatable {
    default void triggerAnim(String controllerName, String animName) {
        Entity entity = (Entity) this;
        if (entity.m_9236_().f_46443_) {
            getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).tryTriggerAnimation(controllerName, animName);
        } else {
            sendToClientCopies(entity, copy -> copy.triggerAnim(controllerName, animName));
        }
    }

    default void stopTriggeredAnimation(String controllerName, String animName) {
        Entity entity = (Entity) this;
        if (entity.m_9236_().f_46443_) {
            getAnimatableInstanceCache().getManagerForId(entity.m_19879_()).stopTriggeredAnimation(controllerName, animName);
        } else {
            sendToClientCopies(entity, copy -> copy.stopTriggeredAnimation(controllerName, animName));
        }
    }

    /** Host: GeckoLibNetwork's TRACKING_ENTITY_AND_SELF packet; the client runs the work on its copy with the same id. */
    private static void sendToClientCopies(Entity entity, java.util.function.Consumer<GeoEntity> work) {
        int id = entity.m_19879_();
        MinecraftServer.sendToTracking(entity, true, () -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null && mc.f_91073_.m_6815_(id) instanceof GeoEntity copy) work.accept(copy);
        });
    }

    @Override default double getTick(Object entity) { return ((Entity) entity).f_19797_; }
}
