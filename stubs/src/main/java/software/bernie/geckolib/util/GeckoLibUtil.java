// Stand-in for GeckoLib 4.7 software.bernie.geckolib.util.GeckoLibUtil: instance caches, synced animatables.
package software.bernie.geckolib.util;

import java.util.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public final class GeckoLibUtil {
    /** GeckoLibNetwork's synced singleton animatables, by class name. */
    public static final Map<String, GeoAnimatable> SYNCED_ANIMATABLES = Collections.synchronizedMap(new LinkedHashMap<>());

    /** Entities and block entities own one manager (Instanced cache); other animatables get one per instance id (Singleton cache). */
    public static AnimatableInstanceCache createInstanceCache(GeoAnimatable animatable) {
        boolean instanced = animatable instanceof Entity || animatable instanceof BlockEntity;
        return new AnimatableInstanceCache(animatable) {
            private final Map<Long, AnimatableManager<?>> managers = new HashMap<>();

            @SuppressWarnings("unchecked")
            @Override
            public <T extends GeoAnimatable> AnimatableManager<T> getManagerForId(long id) {
                return (AnimatableManager<T>) managers.computeIfAbsent(instanced ? 0L : id, k -> new AnimatableManager<>(this.animatable));
            }
        };
    }
}
