// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity: base entity state (id, UUID, position, rotation, motion, box, flags).
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final EntityDataAccessor<Integer> DATA_SHARED_FLAGS = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final int FLAG_SHIFT = 2, FLAG_SPRINT = 8;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public boolean f_19794_;
    public double f_19854_, f_19855_, f_19856_;
    public float f_19859_, f_19860_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private EntityDimensions dimensions;
    private AABB bb;
    private Pose pose = Pose.STANDING;
    private float maxUpStep;
    protected boolean onGround;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        f_19804_.m_135372_(DATA_SHARED_FLAGS, 0);
        f_19804_.m_135372_(DATA_SILENT, false);
        f_19804_.m_135372_(DATA_NO_GRAVITY, false);
        m_8097_();
        dimensions = m_6972_(Pose.STANDING);
        bb = dimensions.m_20384_(0, 0, 0);
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public CompoundTag m_20240_(CompoundTag tag) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public void m_20258_(CompoundTag tag) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public void m_8119_() {
        f_19854_ = position.f_82479_; f_19855_ = position.f_82480_; f_19856_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    public Level m_9236_() { return level; }

    public int m_19879_() { return id; }

    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    public final double m_20185_() { return position.f_82479_; }

    public final double m_20186_() { return position.f_82480_; }

    public final double m_20189_() { return position.f_82481_; }

    public final Vec3 m_20182_() { return position; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_); }

    public final Vec3 m_20318_(float partialTick) {
        return new Vec3(f_19854_ + (position.f_82479_ - f_19854_) * partialTick,
                f_19855_ + (position.f_82480_ - f_19855_) * partialTick,
                f_19856_ + (position.f_82481_ - f_19856_) * partialTick);
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.m_20384_(x, y, z);
    }

    public final void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        f_19859_ = this.yRot;
        f_19860_ = this.xRot;
        m_6034_(x, y, z);
    }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 v) { deltaMovement = v; }

    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public final AABB m_20191_() { return bb; }

    public final void m_20011_(AABB bb) { this.bb = bb; }

    public float m_20205_() { return dimensions.f_20377_; }

    public float m_20206_() { return dimensions.f_20378_; }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose pose) { this.pose = pose; }

    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public double m_20280_(Entity other) { return m_20238_(other.position); }

    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public double m_20275_(double x, double y, double z) {
        double dx = position.f_82479_ - x, dy = position.f_82480_ - y, dz = position.f_82481_ - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean m_20068_() { return f_19804_.m_135370_(DATA_NO_GRAVITY); }

    public void m_20242_(boolean noGravity) { f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity); }

    public boolean m_20067_() { return f_19804_.m_135370_(DATA_SILENT); }

    public void m_20225_(boolean silent) { f_19804_.m_135381_(DATA_SILENT, silent); }

    public float m_274421_() { return maxUpStep; }

    public void m_274367_(float maxUpStep) { this.maxUpStep = maxUpStep; }

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    private void setFlag(int flag, boolean on) {
        int flags = f_19804_.m_135370_(DATA_SHARED_FLAGS);
        f_19804_.m_135381_(DATA_SHARED_FLAGS, on ? flags | flag : flags & ~flag);
    }

    public boolean m_6144_() { return (f_19804_.m_135370_(DATA_SHARED_FLAGS) & FLAG_SHIFT) != 0; }

    public void m_20260_(boolean down) { setFlag(FLAG_SHIFT, down); }

    public boolean m_20142_() { return (f_19804_.m_135370_(DATA_SHARED_FLAGS) & FLAG_SPRINT) != 0; }

    public void m_6858_(boolean sprinting) { setFlag(FLAG_SPRINT, sprinting); }

    public boolean m_20145_() { return false; }

    public Component m_7755_() { return type.m_20676_(); }

    public RandomSource m_217043_() { return f_19796_; }

    public boolean m_6087_() { return false; }

    public boolean m_5829_() { return false; }

    public boolean m_7313_(Entity attacker) { return false; }

    public boolean m_6094_() { return false; }

    public void m_7334_(Entity other) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public void m_5997_(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.m_82520_(dx, dy, dz);
    }

    public void m_6478_(MoverType type, Vec3 delta) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public boolean m_6469_(DamageSource source, float amount) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public HitResult m_19907_(double distance, float partialTick, boolean includeFluids) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }
}
