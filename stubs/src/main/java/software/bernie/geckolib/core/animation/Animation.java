// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animation.Animation: one baked animation of an .animation.json.
package software.bernie.geckolib.core.animation;

import java.util.*;

/** Keyframes: bone name → channel ("rotation" degrees, "position" pixels, "scale") → time in seconds → [x, y, z]. */
public record Animation(String name, double length, LoopType loopType, Map<String, Map<String, TreeMap<Double, float[]>>> boneKeyframes) {
    /** The channel's value at {@code seconds}, linear between keyframes (null if the bone has no such channel). */
    public float[] sample(String bone, String channel, double seconds) {
        TreeMap<Double, float[]> frames = boneKeyframes.getOrDefault(bone, Map.of()).get(channel);
        if (frames == null) return null;
        var lo = frames.floorEntry(seconds);
        var hi = frames.ceilingEntry(seconds);
        if (lo == null || hi == null || lo.getKey().equals(hi.getKey())) return (lo == null ? hi : lo).getValue();
        // This stub always interpolates linearly, unlike GeckoLib, which applies each keyframe's
        // easing.
        float k = (float) ((seconds - lo.getKey()) / (hi.getKey() - lo.getKey()));
        float[] a = lo.getValue(), b = hi.getValue();
        return new float[] {a[0] + k * (b[0] - a[0]), a[1] + k * (b[1] - a[1]), a[2] + k * (b[2] - a[2])};
    }

    public enum LoopType { PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP }
}
