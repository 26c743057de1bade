// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.AnimationController: named controller, state handler, triggers.
package software.bernie.geckolib.core.animation;

import java.util.*;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.model.GeoModel;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new HashMap<>(0);
    protected boolean handlingTriggeredAnimations;
    protected State animationState = State.STOPPED;
    protected RawAnimation triggeredAnimation, playing;
    protected String triggeredAnimationName;
    protected List<Animation> queue = List.of();
    protected double startTick;

    /**
     * transitionTicks is ignored: GeckoLib blends the bones into a new animation over that many
     * ticks, while this one starts it at once.
     */
    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) { triggerableAnimations.put(name, animation); return this; }
    public AnimationController<T> receiveTriggeredAnimations() { handlingTriggeredAnimations = true; return this; }
    public String getName() { return name; }
    public boolean isPlayingTriggeredAnimation() { return triggeredAnimation != null; }
    public void stop() { animationState = State.STOPPED; }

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
        triggeredAnimation = null;
        triggeredAnimationName = null;
        return true;
    }

    /** GeckoLib's per-frame step (tick in game ticks): the handler decides, the triggered animation's stages play onto the bones. */
    public void process(GeoModel<T> model, AnimationState<T> state, double tick) {
        if ((triggeredAnimation == null || handlingTriggeredAnimations) && stateHandler.handle(state) == PlayState.STOP) stop();
        // Only triggered animations play here; GeckoLib also plays the animation that a state
        // handler sets through the AnimationState.
        if (triggeredAnimation == null) stop();
        if (animationState == State.STOPPED) return;
        if (animationState == State.TRANSITIONING || triggeredAnimation != playing) {
            queue = new ArrayList<>();
            for (RawAnimation.Stage stage : triggeredAnimation.getAnimationStages()) {
                Animation a = model.getAnimation(animatable, stage.animationName());
                if (a == null) { // reported, then the triggered animation is dropped
                    System.out.println("No animation named " + stage.animationName() + " in the model of " + animatable.getClass().getSimpleName());
                    stopTriggeredAnimation();
                    stop();
                    return;
                }
                queue.add(a);
            }
            playing = triggeredAnimation;
            startTick = tick;
            animationState = State.RUNNING;
        }
        // No speed modifier applies; GeckoLib scales the elapsed ticks by the controller's
        // animation speed.
        double t = (tick - startTick) / 20.0;
        for (int i = 0; i < queue.size(); i++) {
            Animation a = queue.get(i);
            if (t < a.length() || i == queue.size() - 1 && a.loopType() != Animation.LoopType.PLAY_ONCE) {
                model.getAnimationProcessor().applyAnimation(a, a.loopType() == Animation.LoopType.LOOP && a.length() > 0 ? t % a.length() : Math.min(t, a.length()));
                return;
            }
            t -= a.length();
        }
        // played to the end
        stopTriggeredAnimation();
        stop();
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State { RUNNING, TRANSITIONING, STOPPED }
}
