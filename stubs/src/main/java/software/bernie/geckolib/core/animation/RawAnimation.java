// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.RawAnimation: chain of animation stages by name.
package software.bernie.geckolib.core.animation;

import java.util.*;

public final class RawAnimation {
    private final List<Stage> animationList = new ArrayList<>();

    public static RawAnimation begin() { return new RawAnimation(); }
    public RawAnimation thenPlay(String animationName) { animationList.add(new Stage(animationName)); return this; }
    public List<Stage> getAnimationStages() { return animationList; }

    /**
     * Stages here keep only a name, no loop type.
     */
    public record Stage(String animationName) { }
}
