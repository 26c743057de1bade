// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.Projectile: owner and launch velocity from angles.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable
    private Entity owner;
    @Nullable
    private UUID ownerUUID;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        this.owner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    // The owner, found again by UUID in the level after a load.
    @Nullable
    public Entity m_19749_() {
        if (owner == null && ownerUUID != null && !m_9236_().f_46443_)
            for (Entity e : m_9236_().allEntities()) if (ownerUUID.equals(e.m_20148_()) && !e.m_213877_()) owner = e;
        // A cached owner is returned even after its removal, where Minecraft looks it up again.
        return owner;
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double spread = 0.0172275D * inaccuracy;
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(triangle(spread), triangle(spread), triangle(spread)).m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_))));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    private double triangle(double spread) { return spread * (f_19796_.m_188500_() - f_19796_.m_188500_()); }

    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        double rad = Math.PI / 180.0D;
        m_6686_(-Math.sin(yRot * rad) * Math.cos(xRot * rad), -Math.sin((xRot + roll) * rad),
                Math.cos(yRot * rad) * Math.cos(xRot * rad), velocity, inaccuracy);
        Vec3 s = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(s.f_82479_, shooter.m_20096_() ? 0.0D : s.f_82480_, s.f_82481_));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            owner = null;
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only Owner is written, while Minecraft also saves the LeftOwner and HasBeenShot flags.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }
}
