// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.AnimationProcessor: bones of the active model by name.
package software.bernie.geckolib.core.animation;

import java.util.*;
import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    public void setActiveModel(BakedGeoModel model) {
        bones.clear();
        model.topLevelBones().forEach(this::registerGeoBone);
    }

    public void registerGeoBone(GeoBone bone) {
        bones.put(bone.getName(), bone);
        bone.getChildBones().forEach(this::registerGeoBone);
    }

    public Collection<CoreGeoBone> getRegisteredBones() { return bones.values(); }

    public CoreGeoBone getBone(String boneName) { return bones.get(boneName); }
}
