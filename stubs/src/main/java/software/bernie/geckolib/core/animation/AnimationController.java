// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.AnimationController: named controller, state handler, triggers.
package software.bernie.geckolib.core.animation;

import java.util.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>(0);
    protected int transitionLength;
    protected boolean handlingTriggeredAnimations;
    protected State animationState = State.STOPPED;
    protected RawAnimation currentRawAnimation, triggeredAnimation;
    protected String triggeredAnimationName;

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTicks;
        this.stateHandler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) { triggerableAnimations.put(name, animation); return this; }
    public AnimationController<T> receiveTriggeredAnimations() { handlingTriggeredAnimations = true; return this; }
    public String getName() { return name; }
    public State getAnimationState() { return animationState; }
    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }
    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null; }
    public void stop() { animationState = State.STOPPED; }

    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
        } else if (!animation.equals(currentRawAnimation) || animationState == State.STOPPED) {
            currentRawAnimation = animation;
            animationState = State.TRANSITIONING;
        }
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) return false;
        triggeredAnimation = animation;
        triggeredAnimationName = animName;
        if (animationState == State.STOPPED) animationState = State.TRANSITIONING;
        return true;
    }

    public boolean stopTriggeredAnimation() {
        if (triggeredAnimation == null) return false;
        if (currentRawAnimation == triggeredAnimation) currentRawAnimation = null;
        triggeredAnimation = null;
        triggeredAnimationName = null;
        return true;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }
}
