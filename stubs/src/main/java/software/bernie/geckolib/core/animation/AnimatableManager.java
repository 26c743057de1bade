// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.AnimatableManager: controllers of one animatable instance.
package software.bernie.geckolib.core.animation;

import java.util.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("geckolib");
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>(2));
        animatable.registerControllers(registrar);
        registrar.controllers().forEach(c -> controllers.put(c.getName(), (AnimationController<T>) c));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() { return controllers; }

    public void tryTriggerAnimation(String controllerName, String animName) {
        for (AnimationController<T> c : controllers.values()) {
            if ((controllerName == null || controllerName.equals(c.name)) && c.tryTriggerAnimation(animName)) return;
        }
        LOGGER.warn("Unable to find triggerable animation: {} in controller {}", animName, controllerName);
    }

    public void stopTriggeredAnimation(String controllerName, String animName) {
        for (AnimationController<T> c : controllers.values()) {
            if ((controllerName == null || controllerName.equals(c.name)) && (animName == null || animName.equals(c.triggeredAnimationName))) c.stopTriggeredAnimation();
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... controllers) { this.controllers.addAll(List.of(controllers)); return this; }
    }
}
