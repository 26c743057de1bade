// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.AnimationProcessor: bones of the active model by name.
package software.bernie.geckolib.core.animation;

import java.util.*;
import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.model.GeoModel;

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

    public CoreGeoBone getBone(String boneName) { return bones.get(boneName); }

    /** One frame: bones back to their baked state, then every controller of the instance plays onto them. */
    public void tickAnimation(T animatable, GeoModel<T> model, AnimatableManager<T> manager, double animTime, AnimationState<T> state) {
        bones.values().forEach(b -> ((GeoBone) b).resetToInitialSnapshot());
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) controller.process(model, state, animTime);
    }

    /** Keyframes at {@code seconds}: rotation in degrees (X and Y mirrored) added to the baked rotation, position in pixels. */
    public void applyAnimation(Animation animation, double seconds) {
        for (String name : animation.boneKeyframes().keySet()) {
            CoreGeoBone bone = bones.get(name);
            if (bone == null) continue;
            // The scale channel is never read here, unlike GeckoLib, which applies it.
            float[] r = animation.sample(name, "rotation", seconds), p = animation.sample(name, "position", seconds);
            if (r != null) {
                bone.setRotX(bone.getRotX() - (float) Math.toRadians(r[0]));
                bone.setRotY(bone.getRotY() - (float) Math.toRadians(r[1]));
                bone.setRotZ(bone.getRotZ() + (float) Math.toRadians(r[2]));
            }
            if (p != null) {
                bone.setPosX(p[0]);
                bone.setPosY(p[1]);
                bone.setPosZ(p[2]);
            }
        }
    }
}
