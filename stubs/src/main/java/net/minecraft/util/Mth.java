// Stand-in for Minecraft 1.20.1 net.minecraft.util.Mth: math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14177_(float v) {
        float f = v % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    public static float m_14179_(float delta, float start, float end) { return start + delta * (end - start); }
    public static double m_14139_(double delta, double start, double end) { return start + delta * (end - start); }

    public static float m_14121_(float cur, float target, float step) {
        step = Math.abs(step);
        return cur < target ? m_14036_(cur + step, cur, target) : m_14036_(cur - step, target, cur);
    }

    public static int m_14107_(double v) {
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    public static double m_144952_(double v) { return v * v; }
}
