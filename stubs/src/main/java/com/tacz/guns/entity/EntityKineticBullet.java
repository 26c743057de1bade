// Stand-in for TACZ 1.1 com.tacz.guns.entity.EntityKineticBullet: bullet entity (owner, ids, damage).
package com.tacz.guns.entity;

import java.util.*;
import com.tacz.guns.GunMod;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.gun.*;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage.DistanceDamagePair;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE = EntityType.Builder.<EntityKineticBullet>m_20704_(EntityKineticBullet::new, MobCategory.MISC)
        .m_20699_(0.0625F, 0.0625F).m_20702_(5).m_20717_(5).m_20712_("bullet");
    protected ResourceLocation ammoId = GunMod.EMPTY_ID, gunId = GunMod.EMPTY_ID;
    protected List<DistanceDamagePair> damageAmount = List.of();
    protected float damageModifier = 1, gravity, friction = 0.01F;
    protected int life = 200;
    protected Vec3 startPos = Vec3.f_82478_;

    public EntityKineticBullet(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    // TACZ's display-less overload (display tacz:default); gunItem and gunData are not read, as in TACZ.
    public EntityKineticBullet(Level level, LivingEntity thrower, ItemStack gunItem, ResourceLocation ammoId, ResourceLocation gunId,
                               boolean isTracerAmmo, GunData gunData, BulletData bulletData) {
        this(TYPE, level);
        m_5602_(thrower);
        this.ammoId = ammoId;
        this.gunId = gunId;
        AttachmentCacheProperty cache = Objects.requireNonNull(IGunOperator.fromLivingEntity(thrower).getCacheProperty());
        damageAmount = cache.getCache(AttachmentCacheProperty.DAMAGE);
        damageModifier = 1F / Math.max(bulletData.getBulletAmount(), 1);
        life = Math.max((int) (bulletData.getLifeSecond() * 20), 1);
        gravity = bulletData.getGravity();
        friction = bulletData.getFriction();
        // TACZ starts at the shooter's eye (vanilla default eye height = 0.85 of the height); falloff is measured from here
        m_6034_(thrower.m_20185_(), thrower.m_20186_() + thrower.m_20206_() * 0.85, thrower.m_20189_());
        startPos = m_20182_();
    }

    // damage at a hit: first entry whose distance (the first one's = effective range) is beyond the hit
    public float getDamage(Vec3 hitVec) {
        double d = hitVec.m_82554_(startPos);
        for (DistanceDamagePair pair : damageAmount) {
            if (d < pair.distance()) return Math.max(pair.damage() * damageModifier, 0);
        }
        return 0;
    }

    @Override protected void m_8097_() { }
    // TACZ's tick: the server ray-casts pos -> pos + velocity (blocks, then the nearest entity before the block hit), then both
    // sides move, apply friction and gravity, and the bullet dies at the end of its life. Pierce/explosions are not modelled.
    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        Vec3 from = m_20182_(), v = m_20184_(), to = from.m_82549_(v);
        if (!level.f_46443_) {
            BlockHitResult block = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            Vec3 end = block.m_6662_() == HitResult.Type.MISS ? to : block.m_82450_();
            Entity owner = m_19749_(), hit = null;
            Vec3 hitPos = null;
            AABB path = new AABB(from.f_82479_, from.f_82480_, from.f_82481_, end.f_82479_, end.f_82480_, end.f_82481_).m_82400_(1);
            for (Entity e : level.m_6249_(this, path, e -> e != owner && e.m_6084_() && (e instanceof LivingEntity || e.m_6087_()))) {
                Vec3 p = e.m_20191_().m_82400_(0.3).m_82371_(from, end).orElse(null);
                if (p != null && (hitPos == null || from.m_82557_(p) < from.m_82557_(hitPos))) {
                    hit = e;
                    hitPos = p;
                }
            }
            if (hit != null) hit.m_6469_(new DamageSource("bullet", this, owner), getDamage(hitPos));
            if (hit != null || block.m_6662_() != HitResult.Type.MISS) {
                m_146870_();
                return;
            }
        }
        m_146884_(to);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_))));
        m_20256_(v.m_82490_(1 - friction).m_82520_(0, -gravity, 0));
        if (f_19797_ >= life - 1) m_146870_();
    }
}
