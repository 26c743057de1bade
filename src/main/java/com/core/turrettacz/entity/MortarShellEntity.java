/*
 * Models a fired shell as a freestanding entity that carries its own velocity and flies until it
 * hits something, lands or runs out of fuse. Each m_8119_ call first asks ProjectileUtil.m_278158_
 * for a hit, using canHitEntity as the filter. Without a hit, it moves, applies drag and gravity,
 * emits a particle on alternate calls and counts down fuseTicks. Every ending goes through
 * explode. The owner is kept only as a UUID, so it survives m_7380_ and m_7378_, and both the hit
 * filter and onImpact use it to spare the firer.
 */
package com.core.turrettacz.entity;

import com.core.turrettacz.init.ModEntities;
import com.core.turrettacz.util.TurretResourceLocations;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class MortarShellEntity extends Entity implements ItemSupplier {
    /**
     * Read by m_7846_; when nothing usable is registered under this id, a fallback item is
     * returned instead.
     */
    private static final ResourceLocation PLACEHOLDER_AMMO_ID =
            TurretResourceLocations.resourceLocation("turrettacz", "81mm_mortar_shell");
    private static final double GRAVITY = 0.045D;
    private static final double DRAG = 0.995D;
    /**
     * With this default, a shell that neither hits nor lands explodes on the 200th call of
     * m_8119_.
     */
    private static final int DEFAULT_FUSE_TICKS = 200;

    private int fuseTicks = DEFAULT_FUSE_TICKS;
    private float blastRadius = 3.5F;
    @Nullable
    private UUID ownerUuid;

    public MortarShellEntity(EntityType<? extends MortarShellEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Builds a launched shell and overrides the 3.5 default radius. The owner's m_20148_ value is
     * stored for isOwner to compare against, and a null owner leaves ownerUuid null so no entity
     * is excluded.
     */
    public MortarShellEntity(Level level, Vec3 position, Vec3 velocity, @Nullable LivingEntity owner, float blastRadius) {
        this(ModEntities.MORTAR_SHELL.get(), level);
        this.m_146884_(position);
        this.m_20256_(velocity);
        this.ownerUuid = owner != null ? owner.m_20148_() : null;
        this.blastRadius = blastRadius;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_6084_()) {
            return;
        }

        Vec3 motion = m_20184_();
        // Checked before moving, using the velocity left by the previous call, so a hit along this
        // step detonates at the current position.
        HitResult hitResult = ProjectileUtil.m_278158_(this, this::canHitEntity);
        if (hitResult.m_6662_() != HitResult.Type.MISS) {
            onImpact(hitResult);
            return;
        }

        this.m_6478_(MoverType.SELF, motion);
        // Horizontal speed loses half a percent per call, while vertical speed drops by a fixed
        // 0.045 with no drag; for example (1.0, 0.5, 0) becomes (0.995, 0.455, 0), then (0.990,
        // 0.41, 0).
        this.m_20334_(
                motion.f_82479_ * DRAG,
                motion.f_82480_ - GRAVITY,
                motion.f_82481_ * DRAG);
        // Particles are sent only from a server level and only when f_19797_ is even, halving
        // their count.
        if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123762_,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D);
        }

        this.fuseTicks--;
        // Checked after the move, so both m_20096_ and an expired fuse end in explode.
        if (this.m_20096_() || this.fuseTicks <= 0) {
            explode();
        }
    }

    private boolean canHitEntity(Entity target) {
        return target.m_6087_()
                && target.m_6084_()
                && !isOwner(target);
    }

    private void onImpact(HitResult hitResult) {
        // Entity hits on the owner return without exploding, while block hits and other entities
        // fall through to explode.
        if (hitResult instanceof EntityHitResult entityHitResult && isOwner(entityHitResult.m_82443_())) {
            return;
        }

        explode();
    }

    private boolean isOwner(Entity entity) {
        return this.ownerUuid != null && this.ownerUuid.equals(entity.m_20148_());
    }

    private void explode() {
        // The explosion is created only when f_46443_ is false, but m_146870_ below runs either
        // way.
        if (!this.m_9236_().f_46443_) {
            this.m_9236_().m_254849_(
                    this,
                    this.m_20185_(),
                    this.m_20186_(),
                    this.m_20189_(),
                    this.blastRadius,
                    Level.ExplosionInteraction.MOB);
        }

        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        // Keys must match those written by m_7380_; Owner is read only when present because it is
        // written only for a non-null owner.
        this.fuseTicks = compound.m_128451_("FuseTicks");
        this.blastRadius = compound.m_128457_("BlastRadius");
        this.ownerUuid = compound.m_128403_("Owner") ? compound.m_128342_("Owner") : null;
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128405_("FuseTicks", this.fuseTicks);
        compound.m_128350_("BlastRadius", this.blastRadius);
        if (this.ownerUuid != null) {
            compound.m_128362_("Owner", this.ownerUuid);
        }
    }

    @Override
    public ItemStack m_7846_() {
        Item item = ForgeRegistries.ITEMS.getValue(PLACEHOLDER_AMMO_ID);
        return new ItemStack(item != null && item != Items.f_41852_ ? item : Items.f_42613_);
    }
}
