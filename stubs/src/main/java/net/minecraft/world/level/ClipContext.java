// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.ClipContext: ray-cast segment and shape/fluid modes.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public final Vec3 from;
    public final Vec3 to;
    public final Block block;
    public final Fluid fluid;
    /**
     * The entity is kept as given; vanilla turns it into a collision context, an empty one for
     * null.
     */
    @Nullable
    public final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
