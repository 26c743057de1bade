// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ProjectileUtil: projectile ray casts.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    // getHitResultOnMoveVector: blocks (collision shapes) along this tick's motion, then the nearest entity the
    // predicate accepts whose box (grown by 0.3) the motion enters before that block hit.
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> canHit) {
        Vec3 motion = projectile.m_20184_(), from = projectile.m_20182_(), to = from.m_82549_(motion);
        HitResult hit = projectile.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        double nearest = Double.MAX_VALUE;
        for (Entity e : projectile.m_9236_().m_6249_(projectile, projectile.m_20191_().expandTowards(motion).m_82400_(1.0D), canHit)) {
            Optional<Vec3> at = e.m_20191_().m_82400_(0.3D).m_82371_(from, to);
            if (at.isPresent() && from.m_82557_(at.get()) < nearest) {
                nearest = from.m_82557_(at.get());
                hit = new EntityHitResult(e, e.m_20182_());
            }
        }
        return hit;
    }
}
