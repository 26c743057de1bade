// Stand-in for Minecraft 1.20.1 net.minecraft.util.RandomSource: random numbers (java.util.Random backed).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();
    double m_188500_();
    boolean m_188499_();
    int m_188503_(int bound);
    long m_188505_();

    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            public float m_188501_() { return r.nextFloat(); }
            public double m_188500_() { return r.nextDouble(); }
            public boolean m_188499_() { return r.nextBoolean(); }
            public int m_188503_(int bound) { return r.nextInt(bound); }
            public long m_188505_() { return r.nextLong(); }
        };
    }
}
