// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.RawAnimation: chain of animation stages by name.
package software.bernie.geckolib.core.animation;

import java.util.*;

public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenPlay(String animationName) { return then(animationName, Animation.LoopType.DEFAULT); }
    public RawAnimation thenLoop(String animationName) { return then(animationName, Animation.LoopType.LOOP); }
    public RawAnimation then(String animationName, Animation.LoopType loopType) { animationList.add(new Stage(animationName, loopType)); return this; }
    public List<Stage> getAnimationStages() { return animationList; }
    @Override public boolean equals(Object o) { return o instanceof RawAnimation r && animationList.equals(r.animationList); }
    @Override public int hashCode() { return animationList.hashCode(); }

    public record Stage(String animationName, Animation.LoopType loopType) { }
}
