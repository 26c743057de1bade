// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ParticleTypes: vanilla particle types the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123747_ = of("flash");
    public static final SimpleParticleType f_123759_ = of("poof");
    public static final SimpleParticleType f_123762_ = of("smoke");
    public static final SimpleParticleType f_123777_ = of("campfire_cosy_smoke");
    public static final SimpleParticleType f_123778_ = of("campfire_signal_smoke");
    public static final SimpleParticleType f_123796_ = of("cloud");

    private ParticleTypes() {}

    private static SimpleParticleType of(String name) { return new SimpleParticleType(new ResourceLocation(name)); }
}
