// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity: base entity state (id, UUID, position, rotation, motion, box, flags).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /**
     * An Integer here, where the game keeps these shared flags as a Byte; the bit values 2 and 8
     * match.
     */
    private static final EntityDataAccessor<Integer> DATA_SHARED_FLAGS = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_SILENT = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    /**
     * Only ids 0 to 2 are defined on Entity here, so the first subclass id is 3; the game defines
     * eight on Entity, so its subclass ids start at 8.
     */
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
    private static final int FLAG_SHIFT = 2, FLAG_SPRINT = 8;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.create();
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

    // Host: a world save's entry: "id" then saveWithoutId; false for removed entities and players (not saved as entities).
    public boolean save(CompoundTag tag) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (removed || key == null || type == EntityType.PLAYER) return false;
        tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    // Pos and Motion are compounds of doubles, Rotation of floats (the nbt stand-in has no list tags).
    public CompoundTag m_20240_(CompoundTag tag) {
        // Writes only these keys; the game's save also writes fall distance, fire ticks, air and
        // more.
        tag.m_128365_("Pos", xyz(position));
        tag.m_128365_("Motion", xyz(deltaMovement));
        CompoundTag rot = new CompoundTag();
        rot.m_128350_("yaw", yRot);
        rot.m_128350_("pitch", xRot);
        tag.m_128365_("Rotation", rot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", m_20068_());
        tag.m_128379_("Silent", m_20067_());
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        CompoundTag rot = tag.m_128469_("Rotation");
        Vec3 pos = xyz(tag.m_128469_("Pos"));
        m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, rot.m_128457_("yaw"), rot.m_128457_("pitch"));
        // Motion is restored as saved; the game's load zeroes any component whose magnitude is
        // over 10.
        deltaMovement = xyz(tag.m_128469_("Motion"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        onGround = tag.m_128471_("OnGround");
        m_20242_(tag.m_128471_("NoGravity"));
        m_20225_(tag.m_128471_("Silent"));
        m_7378_(tag);
    }

    private static CompoundTag xyz(Vec3 v) {
        CompoundTag t = new CompoundTag();
        t.putDouble("x", v.f_82479_);
        t.putDouble("y", v.f_82480_);
        t.putDouble("z", v.f_82481_);
        return t;
    }

    private static Vec3 xyz(CompoundTag t) { return new Vec3(t.getDouble("x"), t.getDouble("y"), t.getDouble("z")); }

    public void m_8119_() {
        f_19854_ = position.f_82479_; f_19855_ = position.f_82480_; f_19856_ = position.f_82481_;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
    }

    public Level m_9236_() { return level; }

    /** Host (vanilla getEntityData): the synched data table (what the client mirror copies). */
    public SynchedEntityData getEntityData() { return f_19804_; }

    public int m_19879_() { return id; }

    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    /** onClientRemoval: the client's copy has left the world. */
    public void m_142036_() { }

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

    /**
     * Stores any value, as does the pitch setter below; the game's setters skip a rotation that is
     * not finite.
     */
    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 v) { deltaMovement = v; }

    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public final AABB m_20191_() { return bb; }

    public float m_20205_() { return dimensions.f_20377_; }

    public float m_20206_() { return dimensions.f_20378_; }

    public Pose m_20089_() { return pose; }

    /**
     * A plain field whose change keeps the old dimensions and box; in the game the pose is synched
     * data and a change refreshes the dimensions.
     */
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

    // Entity pushing: declared for the mod's overrides; the stand-in host pushes no entities.
    public void m_7334_(Entity other) {}

    /**
     * Does nothing here; the game adds the three amounts to the motion.
     */
    public void m_5997_(double dx, double dy, double dz) {}

    // Move by delta, swept axis by axis (y, x, z) against the block collision boxes and hard entities (m_5829_) near the
    // path; a clipped axis stops that component of the motion; onGround when stopped moving down. Every MoverType alike.
    public void m_6478_(MoverType type, Vec3 delta) {
        if (f_19794_) {
            m_146884_(position.m_82549_(delta));
            return;
        }
        // No step-up is tried, so the height from m_274367_ has no effect; the game's move lifts
        // an entity on the ground over a ledge up to that height.
        double[] d = {delta.f_82479_, delta.f_82480_, delta.f_82481_}, box = box(bb);
        AABB swept = bb.expandTowards(delta);
        List<double[]> solids = new ArrayList<>();
        BlockPos from = BlockPos.m_274561_(swept.f_82288_ - 1.0E-7D, swept.f_82289_ - 1.0E-7D, swept.f_82290_ - 1.0E-7D).m_7918_(0, -1, 0);
        for (AABB b : level.blockBoxes(from, BlockPos.m_274561_(swept.f_82291_ + 1.0E-7D, swept.f_82292_ + 1.0E-7D, swept.f_82293_ + 1.0E-7D))) solids.add(box(b));
        for (Entity e : level.m_6249_(this, swept.m_82400_(1.0E-7D), Entity::m_5829_)) solids.add(box(e.m_20191_()));
        double[] moved = new double[3];
        // Always y, x, z here; after y the game sweeps the larger of the two horizontal components
        // first.
        for (int axis : new int[]{1, 0, 2}) {
            double m = d[axis];
            for (double[] s : solids) {
                int a = (axis + 1) % 3, b = (axis + 2) % 3;
                if (s[a + 3] <= box[a] + 1.0E-7D || s[a] >= box[a + 3] - 1.0E-7D || s[b + 3] <= box[b] + 1.0E-7D || s[b] >= box[b + 3] - 1.0E-7D) continue;
                if (m > 0 && s[axis] >= box[axis + 3] - 1.0E-7D) m = Math.min(m, s[axis] - box[axis + 3]);
                else if (m < 0 && s[axis + 3] <= box[axis] + 1.0E-7D) m = Math.max(m, s[axis + 3] - box[axis]);
            }
            if (Math.abs(m) < 1.0E-7D) m = 0;
            moved[axis] = m;
            box[axis] += m;
            box[axis + 3] += m;
        }
        m_6034_(position.f_82479_ + moved[0], position.f_82480_ + moved[1], position.f_82481_ + moved[2]);
        onGround = d[1] < 0 && moved[1] != d[1];
        Vec3 v = deltaMovement;
        deltaMovement = new Vec3(moved[0] != d[0] ? 0 : v.f_82479_, moved[1] != d[1] ? 0 : v.f_82480_, moved[2] != d[2] ? 0 : v.f_82481_);
    }

    private static double[] box(AABB b) { return new double[]{b.f_82288_, b.f_82289_, b.f_82290_, b.f_82291_, b.f_82292_, b.f_82293_}; }

    // Base entities take no damage (vanilla Entity.hurt); living entities and items override.
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, position.f_82479_, position.f_82480_, position.f_82481_, stack);
        level.m_7967_(item);
        return item;
    }

    public float getEyeHeight() { return m_20206_() * 0.85F; }

    // Ray cast of the blocks' outline shapes along the view, from the eye.
    public HitResult m_19907_(double distance, float partialTick, boolean includeFluids) {
        Vec3 eye = m_20318_(partialTick).m_82520_(0, getEyeHeight(), 0);
        Vec3 to = eye.m_82549_(Vec3.m_82498_(xRot, yRot).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, to, ClipContext.Block.OUTLINE, includeFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }
}
