// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.SimpleParticleType: parameterless particle type.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) { this.id = id; }

    @Override
    public String writeToString() { return id.toString(); }

    @Override
    public String toString() { return writeToString(); }
}
