// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.RawAnimation: chain of animation stages by name.
package software.bernie.geckolib.core.animation;

import java.util.*;

public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenPlay(String animationName) { return then(animationName, LoopType.PLAY_ONCE); }
    public RawAnimation thenLoop(String animationName) { return then(animationName, LoopType.LOOP); }
    public RawAnimation thenPlayAndHold(String animationName) { return then(animationName, LoopType.HOLD_ON_LAST_FRAME); }
    public RawAnimation thenWait(int ticks) { animationList.add(new Stage(Stage.WAIT, LoopType.PLAY_ONCE, ticks)); return this; }
    public RawAnimation then(String animationName, LoopType loopType) { animationList.add(new Stage(animationName, loopType, 0)); return this; }
    public List<Stage> getAnimationStages() { return animationList; }
    @Override public boolean equals(Object o) { return o instanceof RawAnimation r && animationList.equals(r.animationList); }
    @Override public int hashCode() { return animationList.hashCode(); }

    /** GeckoLib keeps this in Animation.LoopType; the stand-in has no Animation class. */
    public enum LoopType { DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
    public record Stage(String animationName, LoopType loopType, int additionalTicks) { public static final String WAIT = "internal.wait"; }
}
