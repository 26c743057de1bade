// Stand-in for GeckoLib 4.7 software.bernie.geckolib.animatable.GeoItem: animatable item.
package software.bernie.geckolib.animatable;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.util.GeckoLibUtil;

public interface GeoItem extends GeoAnimatable {
    static void registerSyncedAnimatable(GeoAnimatable animatable) { GeckoLibUtil.SYNCED_ANIMATABLES.putIfAbsent(animatable.getClass().toString(), animatable); }

    /** GeckoLib's render tick: client clock seconds * 20. */
    @Override default double getTick(Object itemStack) { return System.nanoTime() / 5.0E7; }
}
