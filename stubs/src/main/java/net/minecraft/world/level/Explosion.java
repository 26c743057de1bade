// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Explosion: an explosion that hurts and pushes the entities near it (blocks stay).
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final Vec3 center;
    private final float radius;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    // Vanilla explode() without block breaking: each entity within 2r (but the source) takes
    // (int) ((f² + f) / 2 × 7 × 2r + 1), f = (1 − distance / 2r) × exposure, and is pushed away from the eye by f.
    public void explode() {
        double r2 = radius * 2.0D;
        AABB box = new AABB(center.f_82479_ - r2 - 1, center.f_82480_ - r2 - 1, center.f_82481_ - r2 - 1,
                center.f_82479_ + r2 + 1, center.f_82480_ + r2 + 1, center.f_82481_ + r2 + 1);
        for (Entity e : level.m_45933_(source, box)) {
            double dist = Math.sqrt(e.m_20238_(center)) / r2;
            // Always measured from the eye; vanilla uses the feet for primed TNT.
            Vec3 away = new Vec3(e.m_20185_(), e.m_20186_() + e.getEyeHeight(), e.m_20189_()).m_82546_(center);
            if (dist > 1.0D || away.m_82553_() == 0.0D) continue;
            double f = (1.0D - dist) * exposure(e);
            e.m_6469_(new DamageSource("explosion", source, null), (int) ((f * f + f) / 2.0D * 7.0D * r2 + 1.0D));
            // The full f pushes here; vanilla lowers it for living entities with Blast Protection.
            e.m_20256_(e.m_20184_().m_82549_(away.m_82541_().m_82490_(f)));
        }
    }

    // Vanilla getSeenPercent: the share of a grid of points over the entity's box with no block between it and the centre.
    private double exposure(Entity e) {
        AABB b = e.m_20191_();
        double sx = 1.0D / ((b.f_82291_ - b.f_82288_) * 2 + 1), sy = 1.0D / ((b.f_82292_ - b.f_82289_) * 2 + 1), sz = 1.0D / ((b.f_82293_ - b.f_82290_) * 2 + 1);
        double ox = (1.0D - Math.floor(1.0D / sx) * sx) / 2, oz = (1.0D - Math.floor(1.0D / sz) * sz) / 2;
        int seen = 0, all = 0;
        for (double i = 0; i <= 1; i += sx)
            for (double j = 0; j <= 1; j += sy)
                for (double k = 0; k <= 1; k += sz, all++) {
                    Vec3 p = new Vec3(Mth.m_14139_(i, b.f_82288_, b.f_82291_) + ox, Mth.m_14139_(j, b.f_82289_, b.f_82292_), Mth.m_14139_(k, b.f_82290_, b.f_82293_) + oz);
                    if (level.m_45547_(new ClipContext(p, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, e)).m_6662_() == HitResult.Type.MISS) seen++;
                }
        return all == 0 ? 0 : (double) seen / all;
    }
}
