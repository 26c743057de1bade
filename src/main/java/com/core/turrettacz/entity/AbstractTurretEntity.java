/*
 * Runs a stationary turret mob that fires gun-library bullets at targets it picks itself, or at an
 * aim point a subclass supplies. Each server tick follows one path: stabilizeAnchoredPosition
 * keeps the entity pinned to a support block, and follows it when a piston moves it. Then ammo
 * moves between nearby containers, the three-slot inventory and the currentAmmo magazine count.
 * Then a target is found and scored, the turret turns toward it in fixed steps, and performShoot
 * fires once cooldown, aim and aim lock all agree. Server and client share state only through the
 * SynchedEntityData entries. The client reads TARGET/CURRENT rotation, HAS_TARGET_LOCK, IS_FIRING
 * and SHOT_SEQUENCE to smooth render rotation, run an idle scan sweep and replay shell and tracer
 * effects. Protected hooks such as getManualAimTargetPosition, tickPostShotReloadCycle and
 * onShotFired let subclasses replace targeting, reloading and firing.
 */
package com.core.turrettacz.entity;

import com.core.turrettacz.client.renderer.TurretBoneWorldCache;
import com.core.turrettacz.client.renderer.TurretShellManager;
import com.core.turrettacz.inventory.TurretMenu;
import com.core.turrettacz.network.ModNetworkHandler;
import com.core.turrettacz.turret.TurretBarrelDefinition;
import com.core.turrettacz.turret.TurretDefinition;
import com.core.turrettacz.turret.TurretFirePattern;
import com.core.turrettacz.util.TurretLogger;
import com.core.turrettacz.util.TurretResourceLocations;
import com.core.turrettacz.util.TurretResupplyHelper;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.entity.shooter.ShooterDataHolder;
import com.tacz.guns.network.NetworkHandler;
import com.tacz.guns.network.message.ServerMessageSound;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Base class for turret entities.
 * Stands still by default and returns to a neutral idle pitch when no target is locked.
 */
public abstract class AbstractTurretEntity extends Mob implements GeoEntity, IGunOperator {
    /**
     * Fractions of a target's height that getEngageableAimPoint tries from top to bottom, keeping
     * the first that is in range, within pitch limits and, when line of sight is required,
     * unobstructed. For an entity 2.0 tall they are 1.8, 1.44, 1.1, 0.76 and 0.44 above its feet.
     */
    private static final double[] AIM_HEIGHT_FACTORS = {0.9D, 0.72D, 0.55D, 0.38D, 0.22D};
    /**
     * Entity types in this tag count as hostile in isHostileTarget whatever their mob category, so
     * a pack can mark extra types as enemies without code changes.
     */
    private static final TagKey<EntityType<?>> FORCE_HOSTILE_TARGETS = TagKey.m_203882_(Registries.f_256939_, TurretResourceLocations.resourceLocation("turrettacz", "force_hostile_targets"));
    /**
     * Lower bound on the value of the Attributes.f_22281_ attribute at which an entity from a
     * non-vanilla namespace is classed as hostile by isModdedCombatThreat.
     */
    private static final double MODDED_THREAT_ATTACK_DAMAGE_THRESHOLD = 0.5D;
    private static final String VANILLA_NAMESPACE = "minecraft";
    /**
     * Every entity type registered under one of these namespaces is classed as hostile by
     * isForceHostileNamespace, whatever its category or attributes.
     */
    private static final Set<String> FORCE_HOSTILE_NAMESPACES = Set.of("spore");
    /**
     * Shared by all turrets: the reflective method found by getCachedMuzzleFlashMethod, stored
     * together with the flag below once a lookup succeeds.
     */
    private static Method cachedMuzzleFlashMethod;
    private static boolean muzzleFlashMethodResolved = false;
    private final TurretDefinition definition;
    /**
     * GeckoLib instance cache handed back by getAnimatableInstanceCache; it holds the state behind
     * the fire and reload triggers.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Returned through getDataHolder so gun-library code that treats this entity as a gun operator
     * has shooter state to read and write.
     */
    private final ShooterDataHolder dataHolder = new ShooterDataHolder();

    /**
     * Lazily filled gun resources for the definition's gunId. Each getter stores a value only once
     * it is non-null, so a missing index is looked up again on the next call; nothing here clears
     * them once set.
     */
    @Nullable
    private CommonGunIndex cachedGunIndex;
    @Nullable
    private GunData cachedGunData;
    @Nullable
    private BulletData cachedBulletData;
    @Nullable
    private AttachmentCacheProperty cachedAttachmentCacheProperty;

    /**
     * Three ammo slots shared directly with TurretMenu and saved as Slot0..Slot2. Rounds move from
     * these stacks into currentAmmo only through tryReloadFromInventory.
     */
    private final SimpleContainer inventory = new SimpleContainer(3);

    /**
     * Rotation is synced twice: TARGET_* is where the server wants to point, and CURRENT_* is
     * where smoothRotation has got to. Yaw values are relative to the entity's own m_146908_()
     * rotation, while pitch is absolute and clamped to the definition's pitch limits.
     */
    private static final EntityDataAccessor<Float> TARGET_YAW = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_PITCH = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> CURRENT_YAW = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> CURRENT_PITCH = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<ItemStack> GUN = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> IS_SHOOTING = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135035_);
    /**
     * HAS_TARGET_LOCK means a target is currently engageable this tick. HAS_TRACKED_TARGET only
     * means that a target or a manual aim point exists. The client's idle blend reads the lock
     * flag.
     */
    private static final EntityDataAccessor<Boolean> HAS_TARGET_LOCK = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> HAS_TRACKED_TARGET = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Targeting settings kept in synced data so the menu on the client can show them. Each is
     * written only through its sanitizing setter, which also resets targeting on the server.
     */
    private static final EntityDataAccessor<Integer> TARGET_FILTER = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_RULES = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PLAYER_TARGET_MODE = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> TARGET_PRIORITY = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> BEHAVIOR_MODE = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Player whitelist as one comma-separated string of UUIDs; getPlayerWhitelist parses it on
     * every call.
     */
    private static final EntityDataAccessor<String> PLAYER_WHITELIST = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Set true on each shot and cleared in the tick once shootCooldown reaches zero, so clients
     * see it held for the cooldown window.
     */
    private static final EntityDataAccessor<Boolean> IS_FIRING = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Monotonic shot counter raised by one per shot. handleClientShotEffects compares it with
     * lastClientShotSequence to learn how many shots happened since the last client tick.
     */
    private static final EntityDataAccessor<Integer> SHOT_SEQUENCE = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Absolute angles and barrel index of the most recent shot, set before SHOT_SEQUENCE is bumped
     * so clients reading a new sequence see matching values.
     */
    private static final EntityDataAccessor<Float> LAST_SHOT_YAW = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LAST_SHOT_PITCH = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LAST_SHOT_BARREL_INDEX = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(AbstractTurretEntity.class, EntityDataSerializers.f_135041_);

    /**
     * The target lives only on the server and is never synced. findTarget and the tick's server
     * branch assign it, and m_5448_ returns it.
     */
    private LivingEntity target = null;
    private int shootCooldown = 0;
    /**
     * When set, the next server tick runs findTarget at once instead of waiting for the search
     * interval. It is raised after loading, after a settings change and after a target is dropped.
     */
    private boolean needsTargetSearch = false;
    /**
     * Rounds loaded in the magazine, kept apart from the ammo item stacks in inventory; the range
     * is 0..definition.maxAmmoInMag().
     */
    private int currentAmmo = 0;
    /**
     * The value -1 means no sequence has been seen yet, so the first synced value is only recorded
     * and does not replay old shots.
     */
    private int lastClientShotSequence = -1;
    /**
     * Ticks during which new shots advance the counter without spawning effects, restarted
     * whenever the synced sequence goes backwards.
     */
    private int clientShotEffectWarmupTicks = CLIENT_SHOT_EFFECT_WARMUP_TICKS;
    /**
     * Client-only render state: a smoothed copy of the synced rotation, the idle blend weight and
     * the idle scan offsets with their previous-tick values for partial-tick interpolation.
     */
    private float clientIdleBlend = 1.0F;
    private float clientRenderYaw = 0.0F;
    private float clientRenderPitch = 0.0F;
    private boolean clientRenderRotationInitialized = false;
    private int clientIdleSuppressionTicks = 0;
    private float clientIdlePreviousYawOffset = 0.0F;
    private float clientIdleYawOffset = 0.0F;
    private float clientIdleTargetYawOffset = 0.0F;
    private float clientIdlePreviousPitchOffset = 0.0F;
    private float clientIdlePitchOffset = 0.0F;
    private float clientIdleTargetPitchOffset = 0.0F;
    private int clientIdleHoldTicks = 0;
    private boolean clientIdleScanInitialized = false;
    /**
     * Index of the barrel the next shot will use for multi-barrel patterns. It is advanced only by
     * selectBarrelIndexForShot, after ammo has been consumed.
     */
    private int nextBarrelIndex = 0;
    /**
     * aimLockTicks counts consecutive on-target ticks for the entity id in trackedTargetId.
     * targetLostTicks counts ticks the current target has failed canEngageTarget. blockedTargetId
     * is skipped by findTarget while its cooldown runs.
     */
    private int aimLockTicks = 0;
    private int trackedTargetId = -1;
    private int targetLostTicks = 0;
    private int blockedTargetId = -1;
    private int blockedTargetCooldownTicks = 0;
    @Nullable
    private String ownerName = null;

    /**
     * The block the turret rests on. The turret is snapped to the top of this block each tick, and
     * the value is re-resolved when the block stops being a support or a piston moves the turret.
     */
    @Nullable
    private BlockPos anchoredSupportPos = null;
    /**
     * Piston movement summed over one tick by m_6478_ and cleared at the end of
     * stabilizeAnchoredPosition; the summed vector picks the direction in which to look for the
     * moved support.
     */
    private boolean pistonMovedThisTick = false;
    private Vec3 pistonMovementThisTick = Vec3.f_82478_;
    private static final int TARGET_LOST_GRACE_TICKS = 8;
    private static final int BLOCKED_TARGET_COOLDOWN_TICKS = 20;
    /**
     * A rival target must score at least this much lower than the current one before findTarget
     * switches. The balanced sticky bias is built from it, giving -4 - 2 = -6.
     */
    private static final double TARGET_SWITCH_IMPROVEMENT_THRESHOLD = 4.0D;
    private static final float AIM_THRESHOLD = 2.5F;
    private static final int TARGET_SEARCH_INTERVAL = 4;
    /**
     * At most one shell/tracer effect pair is spawned per client tick, however many shots the
     * sequence jumped.
     */
    private static final int MAX_CLIENT_SHOT_EFFECTS_PER_SYNC = 1;
    private static final int CLIENT_SHOT_EFFECT_WARMUP_TICKS = 20;
    /**
     * Targets nearer than this, measured with m_20270_, are never engaged.
     */
    private static final double DEFAULT_MINIMUM_ENGAGE_DISTANCE = 0.75D;
    private static final float DEFAULT_CLIENT_IDLE_YAW_SPEED_DEGREES = 0.46F;
    private static final float DEFAULT_CLIENT_IDLE_YAW_SPEED_VARIATION_DEGREES = 0.035F;
    private static final float DEFAULT_CLIENT_IDLE_PITCH_SPEED_DEGREES = 0.14F;
    private static final float DEFAULT_CLIENT_IDLE_PITCH_SPEED_VARIATION_DEGREES = 0.025F;
    private static final float DEFAULT_CLIENT_IDLE_MAX_YAW_OFFSET_DEGREES = 52.0F;
    private static final float DEFAULT_CLIENT_IDLE_MIN_WIDE_YAW_OFFSET_DEGREES = 18.0F;
    private static final float DEFAULT_CLIENT_IDLE_CENTER_YAW_OFFSET_DEGREES = 8.0F;
    private static final float DEFAULT_CLIENT_IDLE_MIN_PITCH_OFFSET_DEGREES = 2.5F;
    private static final float DEFAULT_CLIENT_IDLE_MAX_PITCH_OFFSET_DEGREES = 7.0F;
    private static final int DEFAULT_CLIENT_IDLE_MIN_HOLD_TICKS = 10;
    private static final int DEFAULT_CLIENT_IDLE_MAX_HOLD_TICKS = 42;
    /**
     * Support search box around the probe cell: one block sideways each way, nothing above and
     * four blocks below, used by both findSupportInColumn and findBestSupportAround.
     */
    private static final int SUPPORT_SEARCH_HORIZONTAL_RADIUS = 1;
    private static final int SUPPORT_SEARCH_ABOVE_RANGE = 0;
    private static final int SUPPORT_SEARCH_BELOW_RANGE = 4;
    /**
     * Squared distance, so the turret counts as misaligned once it is more than 0.2 blocks from
     * its anchored spot.
     */
    private static final double SUPPORT_REALIGN_DISTANCE_SQR = 0.04D;
    /**
     * Per-axis movement below this is treated as no piston motion when picking a direction.
     */
    private static final double PISTON_MOVEMENT_DIRECTION_EPSILON = 1.0E-5D;

    /**
     * Legacy filter presets; each except FILTER_CUSTOM maps to a fixed TARGET_RULES combination in
     * applyLegacyFilterPreset.
     */
    public static final int FILTER_HOSTILES_ONLY = 0;
    public static final int FILTER_MOBS_ONLY = 1;
    public static final int FILTER_PLAYERS_ONLY = 2;
    public static final int FILTER_ALL = 3;
    public static final int FILTER_CUSTOM = 4;

    /**
     * Bit flags combined in TARGET_RULES; setTargetRules masks any other bits away.
     */
    public static final int TARGET_RULE_HOSTILES = 1 << 0;
    public static final int TARGET_RULE_PASSIVES = 1 << 1;
    public static final int TARGET_RULE_PLAYERS = 1 << 2;

    public static final int PLAYER_TARGET_MODE_ALL = 0;
    public static final int PLAYER_TARGET_MODE_WHITELIST = 1;
    public static final int TARGET_PRIORITY_NEAREST = 0;
    public static final int TARGET_PRIORITY_LOW_HEALTH = 1;
    public static final int TARGET_PRIORITY_EASY_LOCK = 2;
    public static final int BEHAVIOR_MODE_BALANCED = 0;
    public static final int BEHAVIOR_MODE_AGGRESSIVE = 1;
    public static final int BEHAVIOR_MODE_GUARD = 2;

    /**
     * Every stat lookup elsewhere goes through this final definition, so range, barrels, pitch
     * limits, ammo and timings are fixed for the entity's life.
     */
    protected AbstractTurretEntity(EntityType<? extends Mob> entityType, Level level, TurretDefinition definition) {
        super(entityType, level);
        this.definition = definition;
        this.m_20242_(true);
        this.m_21557_(false);
        this.m_21530_();
        this.f_19794_ = false;
        this.m_274367_(0.0F);
    }

    protected static AttributeSupplier.Builder createBaseAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 50.0D)
            .m_22268_(Attributes.f_22284_, 10.0D)
            .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Public attribute entry point; it returns the same builder as createBaseAttributes with the
     * values 50, 10 and 1 set on three attributes.
     */
    public static AttributeSupplier.Builder createTurretAttributes() {
        return createBaseAttributes();
    }

    /**
     * Every EntityDataAccessor above must be registered here before it is read or written. The
     * defaults (filter hostiles only, rules TARGET_RULE_HOSTILES, player mode ALL) agree with the
     * mapping in syncLegacyFilterFromRules.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(TARGET_YAW, 0.0F);
        this.f_19804_.m_135372_(TARGET_PITCH, 0.0F);
        this.f_19804_.m_135372_(CURRENT_YAW, 0.0F);
        this.f_19804_.m_135372_(CURRENT_PITCH, 0.0F);
        this.f_19804_.m_135372_(GUN, ItemStack.f_41583_);
        this.f_19804_.m_135372_(IS_SHOOTING, false);
        this.f_19804_.m_135372_(HAS_TARGET_LOCK, false);
        this.f_19804_.m_135372_(HAS_TRACKED_TARGET, false);
        this.f_19804_.m_135372_(TARGET_FILTER, FILTER_HOSTILES_ONLY);
        this.f_19804_.m_135372_(TARGET_RULES, TARGET_RULE_HOSTILES);
        this.f_19804_.m_135372_(PLAYER_TARGET_MODE, PLAYER_TARGET_MODE_ALL);
        this.f_19804_.m_135372_(TARGET_PRIORITY, TARGET_PRIORITY_NEAREST);
        this.f_19804_.m_135372_(BEHAVIOR_MODE, BEHAVIOR_MODE_BALANCED);
        this.f_19804_.m_135372_(PLAYER_WHITELIST, "");
        this.f_19804_.m_135372_(IS_FIRING, false);
        this.f_19804_.m_135372_(SHOT_SEQUENCE, 0);
        this.f_19804_.m_135372_(LAST_SHOT_YAW, 0.0F);
        this.f_19804_.m_135372_(LAST_SHOT_PITCH, 0.0F);
        this.f_19804_.m_135372_(LAST_SHOT_BARREL_INDEX, 0);
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
    }

    public TurretDefinition getDefinition() {
        return this.definition;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    /**
     * Interaction takes one of four paths in order: a player who may not configure gets a message,
     * m_6144_() picks the turret up as an item, a non-empty hand passes, and an empty hand opens
     * the menu. The f_46443_ flag keeps world changes and messages to the server branch.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!canPlayerConfigure(player)) {
            if (!this.m_9236_().f_46443_) {
                player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
            }
            // Returns the result of m_19078_ for the level's f_46443_ flag even on refusal, so the
            // interaction is still reported as handled and does not fall through.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        if (player.m_6144_()) {
            if (!this.m_9236_().f_46443_) {
                // The item is built before m_146870_() runs, so the ammo, settings, owner and
                // barrel index written into it reflect the turret's final state.
                ItemStack turretItem = this.createPickupItemStack();
                // If the player's inventory refuses the item it is dropped at the player instead,
                // so the turret is never lost.
                if (!player.m_150109_().m_36054_(turretItem)) {
                    player.m_36176_(turretItem, false);
                }

                this.m_146870_();
                TurretLogger.log("[Turret] Picked up by " + player.m_7755_().getString());
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        ItemStack heldItem = player.m_21120_(hand);
        // Only an empty hand opens the menu; with any item held the interaction is passed on
        // unchanged.
        if (!heldItem.m_41619_()) {
            return InteractionResult.PASS;
        }

        if (!this.m_9236_().f_46443_) {
            MenuProvider provider = new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_(AbstractTurretEntity.this.getDefinition().menuTranslationKey());
                }

                @Nullable
                @Override
                public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
                    // Exposes six ints to the menu: 0 current ammo, 1 reserve, 2 magazine size, 3
                    // filter, 4 rules, 5 player mode. Only 3 to 5 are writable, and they go
                    // through the sanitizing setters, so a menu write also resets targeting.
                    ContainerData data = new ContainerData() {
                        @Override
                        public int m_6413_(int index) {
                            return switch (index) {
                                case 0 -> AbstractTurretEntity.this.getCurrentAmmo();
                                case 1 -> AbstractTurretEntity.this.getReserveAmmo();
                                case 2 -> AbstractTurretEntity.this.getMaxAmmo();
                                case 3 -> AbstractTurretEntity.this.getTargetFilter();
                                case 4 -> AbstractTurretEntity.this.getTargetRules();
                                case 5 -> AbstractTurretEntity.this.getPlayerTargetMode();
                                default -> 0;
                            };
                        }

                        @Override
                        public void m_8050_(int index, int value) {
                            switch (index) {
                                case 3 -> AbstractTurretEntity.this.setTargetFilter(value);
                                case 4 -> AbstractTurretEntity.this.setTargetRules(value);
                                case 5 -> AbstractTurretEntity.this.setPlayerTargetMode(value);
                                default -> {
                                }
                            }
                        }

                        @Override
                        public int m_6499_() {
                            return 6;
                        }
                    };

                    // The menu gets this entity's own SimpleContainer, not a copy, so slot edits
                    // in the menu change the turret's ammo stacks directly.
                    TurretMenu menu = new TurretMenu(
                        containerId,
                        playerInventory,
                        AbstractTurretEntity.this.inventory,
                        data,
                        AbstractTurretEntity.this.m_19879_()
                    );
                    menu.setTurretEntity(AbstractTurretEntity.this);
                    return menu;
                }
            };

            // The entity id is written into the open-screen buffer so the client can find this
            // turret when building its side of the menu.
            NetworkHooks.openScreen(
                (ServerPlayer) player,
                provider,
                buffer -> buffer.m_130130_(this.m_19879_())
            );
        }

        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    /**
     * Drops the turret as an item carrying its saved data, unless the damage came from a player
     * whose m_150110_().f_35937_ flag is set. The drop runs only on the server and only while
     * m_213877_() is false.
     */
    @Override
    public void m_6667_(DamageSource source) {
        if (!this.m_9236_().f_46443_ && !this.m_213877_()) {
            boolean isCreative = source.m_7639_() instanceof Player player && player.m_150110_().f_35937_;
            if (!isCreative) {
                this.m_19983_(this.createPickupItemStack());
            }
        }
        super.m_6667_(source);
    }

    @Override
    public boolean m_7313_(Entity entity) {
        if (entity instanceof Player) {
            return false;
        }
        return super.m_7313_(entity);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Empty bodies: calls through these two methods leave position and velocity alone, so the only
     * things that move the turret are m_6478_ and the anchoring snap.
     */
    @Override
    public void m_7334_(Entity entity) {
    }

    @Override
    public void m_5997_(double x, double y, double z) {
    }

    /**
     * Piston moves are applied and also summed into pistonMovementThisTick so the next anchoring
     * pass can follow the support. SELF moves pass through. Every other mover type is applied only
     * when its length squared is at most 1e-7, so in effect it does nothing.
     */
    @Override
    public void m_6478_(MoverType moverType, Vec3 movement) {
        if (moverType == MoverType.PISTON) {
            this.pistonMovedThisTick = true;
            this.pistonMovementThisTick = this.pistonMovementThisTick.m_82549_(movement);
            super.m_6478_(moverType, movement);
            return;
        }

        if (moverType == MoverType.SELF) {
            super.m_6478_(moverType, movement);
            return;
        }

        if (movement.m_82556_() <= 1.0E-7D) {
            super.m_6478_(moverType, movement);
        }
    }

    /**
     * Fixed 1x1 box for every pose; canOccupyAnchoredPosition uses this same box to test the snap
     * target.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(1.0F, 1.0F);
    }

    public SimpleContainer getInventory() {
        return this.inventory;
    }

    /**
     * Looks up the turret item through the definition's itemId. An unregistered id yields an empty
     * stack, and then pickup and death drops produce nothing.
     */
    public ItemStack createPickupItemStack() {
        Item turretItemType = ForgeRegistries.ITEMS.getValue(this.getDefinition().itemId());
        if (turretItemType == null) {
            return ItemStack.f_41583_;
        }

        ItemStack turretItem = new ItemStack(turretItemType);
        writePickupData(turretItem.m_41784_());
        return turretItem;
    }

    /**
     * Writes the same keys as the entity save, but without the gun stack, the rotations and
     * IsFiring. Empty slots are left out, and readPickupData clears any slot without a key.
     */
    public void writePickupData(CompoundTag itemTag) {
        CompoundTag inventoryTag = new CompoundTag();
        for (int i = 0; i < this.inventory.m_6643_(); i++) {
            ItemStack stack = this.inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag slotTag = new CompoundTag();
                stack.m_41739_(slotTag);
                inventoryTag.m_128365_("Slot" + i, slotTag);
            }
        }
        itemTag.m_128365_("Inventory", inventoryTag);
        itemTag.m_128405_("CurrentAmmo", this.currentAmmo);
        itemTag.m_128405_("TargetFilter", this.getTargetFilter());
        itemTag.m_128405_("TargetRules", this.getTargetRules());
        itemTag.m_128405_("PlayerTargetMode", this.getPlayerTargetMode());
        itemTag.m_128405_("TargetPriority", this.getTargetPriority());
        itemTag.m_128405_("BehaviorMode", this.getBehaviorMode());
        itemTag.m_128359_("PlayerWhitelist", this.getPlayerWhitelistRaw());
        itemTag.m_128405_("NextBarrelIndex", this.nextBarrelIndex);
        this.getOwnerUUID().ifPresent(owner -> itemTag.m_128362_("Owner", owner));
        if (this.ownerName != null && !this.ownerName.isBlank()) {
            itemTag.m_128359_("OwnerName", this.ownerName);
        }
    }

    /**
     * Restores what writePickupData stored. A null tag or missing keys leave the defaults in
     * place, and every value passes through a clamp or a sanitizing setter.
     */
    public void readPickupData(CompoundTag itemTag) {
        if (itemTag == null) {
            return;
        }

        if (itemTag.m_128441_("Inventory")) {
            CompoundTag inventoryTag = itemTag.m_128469_("Inventory");
            for (int i = 0; i < this.inventory.m_6643_(); i++) {
                String slotKey = "Slot" + i;
                if (inventoryTag.m_128441_(slotKey)) {
                    this.inventory.m_6836_(i, ItemStack.m_41712_(inventoryTag.m_128469_(slotKey)));
                } else {
                    this.inventory.m_6836_(i, ItemStack.f_41583_);
                }
            }
        }
        if (itemTag.m_128441_("CurrentAmmo")) {
            // Clamped to the magazine size, so a tag holding 500 rounds for a 30-round magazine
            // loads 30, and a negative value loads 0.
            this.currentAmmo = Mth.m_14045_(itemTag.m_128451_("CurrentAmmo"), 0, this.getDefinition().maxAmmoInMag());
        }
        // Order matters. setTargetFilter first applies its preset rules, then setTargetRules
        // overrides them and recomputes the filter, so a saved custom combination survives. For
        // filter 4 with rules 5, the preset does nothing, the rules become 5 and the filter stays
        // FILTER_CUSTOM.
        if (itemTag.m_128441_("TargetFilter")) {
            this.setTargetFilter(itemTag.m_128451_("TargetFilter"));
        }
        if (itemTag.m_128441_("TargetRules")) {
            this.setTargetRules(itemTag.m_128451_("TargetRules"));
        }
        if (itemTag.m_128441_("PlayerTargetMode")) {
            this.setPlayerTargetMode(itemTag.m_128451_("PlayerTargetMode"));
        }
        if (itemTag.m_128441_("TargetPriority")) {
            this.setTargetPriority(itemTag.m_128451_("TargetPriority"));
        }
        if (itemTag.m_128441_("BehaviorMode")) {
            this.setBehaviorMode(itemTag.m_128451_("BehaviorMode"));
        }
        if (itemTag.m_128441_("PlayerWhitelist")) {
            this.setPlayerWhitelistRaw(itemTag.m_128461_("PlayerWhitelist"));
        }
        if (itemTag.m_128441_("NextBarrelIndex")) {
            // floorMod keeps the index inside the definition's barrel count, so a stored 5 on a
            // two-barrel turret becomes 1 and -1 also becomes 1.
            this.nextBarrelIndex = Math.floorMod(itemTag.m_128451_("NextBarrelIndex"), this.getDefinition().barrelCount());
        }
        if (itemTag.m_128403_("Owner")) {
            this.setOwner(itemTag.m_128342_("Owner"), itemTag.m_128461_("OwnerName"));
        }
    }

    /**
     * Items that expose IAmmo are matched by their ammo id; any other item is matched by its
     * registry key. Both are compared with the definition's ammoId, and an empty stack is never
     * ammo.
     */
    public boolean isValidAmmo(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        IAmmo ammoItem = IAmmo.getIAmmoOrNull(stack);
        if (ammoItem != null) {
            ResourceLocation ammoId = ammoItem.getAmmoId(stack);
            return this.getDefinition().ammoId().equals(ammoId);
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return false;
        }
        return this.getDefinition().ammoId().equals(itemId);
    }

    /**
     * Fills the magazine from the slots in order, taking min(needed, stack count) from each and
     * shrinking the stack. With a 30-round magazine, 0 loaded, 12 in slot 0 and 64 in slot 1, it
     * takes 12 and then 18, leaving 46, and returns true. A magazine that is already full returns
     * false.
     */
    private boolean tryReloadFromInventory() {
        if (this.currentAmmo >= this.getDefinition().maxAmmoInMag()) {
            return false;
        }

        for (int i = 0; i < this.inventory.m_6643_(); i++) {
            ItemStack stack = this.inventory.m_8020_(i);
            if (isValidAmmo(stack)) {
                int needed = this.getDefinition().maxAmmoInMag() - this.currentAmmo;
                int available = stack.m_41613_();
                int toTake = Math.min(needed, available);
                this.currentAmmo += toTake;
                stack.m_41774_(toTake);

                if (this.currentAmmo >= this.getDefinition().maxAmmoInMag()) {
                    return true;
                }
            }
        }

        // If the slots ran out before the magazine filled, success means at least one round is
        // loaded.
        return this.currentAmmo > 0;
    }

    /**
     * Removes one round from the magazine. Only when the magazine is empty does it reload from the
     * inventory first, and it returns false when no round could be found.
     */
    protected boolean consumeAmmo() {
        if (this.currentAmmo > 0) {
            this.currentAmmo--;
            return true;
        }

        if (tryReloadFromInventory()) {
            this.currentAmmo--;
            return true;
        }
        return false;
    }

    public int getCurrentAmmo() {
        return this.currentAmmo;
    }

    /**
     * Recounted from the slots on every call, so menu or resupply changes show at once; only
     * stacks that pass isValidAmmo count.
     */
    public int getReserveAmmo() {
        int reserve = 0;
        for (int i = 0; i < this.inventory.m_6643_(); i++) {
            ItemStack stack = this.inventory.m_8020_(i);
            if (isValidAmmo(stack)) {
                reserve += stack.m_41613_();
            }
        }
        return reserve;
    }

    public int getMaxAmmo() {
        return this.getDefinition().maxAmmoInMag();
    }

    public int getTotalAmmo() {
        return this.currentAmmo + getReserveAmmo();
    }

    /**
     * Drops the entries keyed by this entity's id from the shell and bone caches, so they do not
     * outlive the entity.
     */
    @Override
    public void m_142036_() {
        super.m_142036_();
        TurretShellManager.clearEntity(this.m_19879_());
        TurretBoneWorldCache.clearEntity(this.m_19879_());
    }

    /**
     * One tick. Anchoring and resupply run first. The server then counts down its timers, runs a
     * reload pass and the post-shot hook, and then either manual or automatic targeting. The
     * client only smooths rotation, idle motion and shot effects.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_() == null) {
            return;
        }

        // Runs before the branch split, so the snapping and support tracking happen on both sides.
        this.stabilizeAnchoredPosition();

        // Every 100 ticks; the method itself returns at once outside the server.
        if (this.f_19797_ % 100 == 0) {
            this.tryResupplyFromNearbyContainer();
        }

        if (!this.m_9236_().f_46443_) {
            // When the blocked-target cooldown ends the id is cleared, so findTarget may pick that
            // entity again.
            if (this.blockedTargetCooldownTicks > 0) {
                this.blockedTargetCooldownTicks--;
                if (this.blockedTargetCooldownTicks <= 0) {
                    this.blockedTargetId = -1;
                }
            }

            if (this.shootCooldown > 0) {
                this.shootCooldown--;
            }

            // Every 20 ticks, after the first 100, an empty magazine is refilled when the reserve
            // holds ammo. Since currentAmmo is 0 here, getTotalAmmo() > 0 means reserve > 0.
            if (this.f_19797_ % 20 == 0 && this.f_19797_ > 100 && this.currentAmmo == 0 && this.getTotalAmmo() > 0) {
                this.tryReloadFromInventory();
            }

            // A subclass returning true takes over the whole tick: targeting is skipped, the lock
            // flag is cleared and IS_FIRING is cleared once the cooldown has run out.
            if (tickPostShotReloadCycle()) {
                this.f_19804_.m_135381_(HAS_TARGET_LOCK, false);
                if (this.f_19804_.m_135370_(IS_FIRING) && this.shootCooldown <= 0) {
                    this.f_19804_.m_135381_(IS_FIRING, false);
                }
                return;
            }

            // Manual mode: a non-null aim point is aimed at and handed to tickManualControl every
            // tick, and HAS_TRACKED_TARGET is set even though no entity target exists. With no aim
            // point the turret returns to its idle pose.
            if (!this.usesAutomaticTargeting()) {
                Vec3 manualAimTarget = this.getManualAimTargetPosition();
                if (manualAimTarget != null) {
                    this.clearTargetState();
                    this.f_19804_.m_135381_(HAS_TRACKED_TARGET, true);
                    this.aimAtPosition(manualAimTarget);
                    this.smoothRotation();
                    this.f_19804_.m_135381_(HAS_TARGET_LOCK, this.isAimedAtTarget());
                    this.tickManualControl(manualAimTarget);
                } else {
                    this.clearTargetState();
                    this.aimAtIdleNeutral();
                    this.smoothRotation();
                }
            } else {
                // A forced search runs once and sets the aim before the regular checks below, so
                // the first tick after loading or a settings change already turns toward the best
                // target.
                if (this.needsTargetSearch) {
                    this.findTarget();
                    this.needsTargetSearch = false;

                    if (this.target != null) {
                        this.aimAtTarget();
                    } else {
                        this.aimAtIdleNeutral();
                    }
                }

                // No target, or a dead one: the turret relaxes toward idle and searches again only
                // on ticks where the f_19797_ counter is a multiple of the behavior's interval (2,
                // 4 or 6 ticks).
                if (this.target == null || !this.target.m_6084_()) {
                    this.clearTargetState();
                    this.aimAtIdleNeutral();
                    this.smoothRotation();
                    if (this.f_19797_ % this.getTargetSearchIntervalTicks() == 0) {
                        this.findTarget();
                    }
                }

                if (this.target != null) {
                    // A target that stops being engageable is not dropped at once. The lock flag
                    // and aim lock reset, and targetLostTicks counts up.
                    if (!this.canEngageTarget(this.target)) {
                        this.f_19804_.m_135381_(HAS_TARGET_LOCK, false);
                        this.resetAimLock();
                        this.targetLostTicks++;

                        // Within the grace window the turret keeps turning toward the last TARGET
                        // rotation without re-aiming. With the balanced grace of 8, failures 1 to
                        // 7 return here and the 8th drops the target.
                        if (this.targetLostTicks < this.getTargetLostGraceTicks()) {
                            this.smoothRotation();
                            return;
                        }

                        // The dropped target is blacklisted for 12, 20 or 28 ticks, depending on
                        // behavior, so the forced search on the next tick does not pick the same
                        // blocked entity again.
                        this.blockedTargetId = this.target.m_19879_();
                        this.blockedTargetCooldownTicks = this.getBlockedTargetCooldownTicks();
                        this.clearTargetState();
                        this.aimAtIdleNeutral();
                        this.smoothRotation();
                        this.needsTargetSearch = true;
                        return;
                    }

                    // Engageable: the lost counter resets, a fresh aim point is computed, the
                    // turret turns one step and the aim lock counter is updated, all before the
                    // fire test below.
                    this.targetLostTicks = 0;
                    this.f_19804_.m_135381_(HAS_TARGET_LOCK, true);
                    this.aimAtTarget();
                    this.smoothRotation();
                    this.updateAimLockState();

                    double dist = this.target.m_20270_(this);
                    // Fires only when the cooldown is done, the current rotation is within the aim
                    // threshold, the lock has held for the required ticks, and the target is
                    // strictly beyond the minimum engage distance.
                    if (this.shootCooldown <= 0
                        && this.isAimedAtTarget()
                        && this.hasSatisfiedAimLock()
                        && dist > this.getMinimumEngageDistance()) {
                        performShoot();
                    }
                }

                // performShoot may clear the target when its re-check fails; the turret then heads
                // to idle and the next tick searches again.
                if (this.target == null) {
                    this.clearTargetState();
                    this.aimAtIdleNeutral();
                }
            }

            // IS_FIRING stays true for the whole cooldown after a shot, and clients read it to
            // suppress idle motion.
            if (this.f_19804_.m_135370_(IS_FIRING) && this.shootCooldown <= 0) {
                this.f_19804_.m_135381_(IS_FIRING, false);
            }
        } else {
            // Order matters: the render rotation is smoothed before the idle blend reads the
            // synced lock and firing flags, and shot effects are replayed last.
            this.updateClientRenderRotation();
            this.updateClientIdleBlend();
            this.handleClientShotEffects();
        }
    }

    /**
     * Keeps the turret standing on its support. It first re-resolves the anchor when the support
     * disappears or a piston moved the turret, then falls back to a fresh search, and finally
     * snaps the position to the support's top plus the definition's placement offsets.
     */
    private void stabilizeAnchoredPosition() {
        if (this.m_9236_() == null) {
            return;
        }

        // The old support is gone or changed, so the method checks whether a piston carried it to
        // a neighboring cell; if not, the anchor becomes null and is searched for fresh below.
        if (this.anchoredSupportPos != null && !this.isAnchoringSupport(this.anchoredSupportPos)) {
            this.anchoredSupportPos = this.findPistonTransferredSupport(this.anchoredSupportPos);
        }

        // After piston motion the neighbor in the dominant direction of movement is tried first.
        // Only when that fails and the turret has drifted more than 0.2 blocks does a full search
        // run, and that search accepts supports that are still moving.
        if (this.pistonMovedThisTick) {
            BlockPos movedSupportPos = this.findSupportMovedByLastPistonMotion();
            if (movedSupportPos == null && this.needsSupportRealignment()) {
                movedSupportPos = this.findSupportBlockBelow(true);
            }
            if (movedSupportPos != null) {
                this.anchoredSupportPos = movedSupportPos;
            }
        }

        // The ordinary search accepts only stable supports; moving piston blocks are allowed only
        // on the piston path above.
        if (this.anchoredSupportPos == null) {
            this.anchoredSupportPos = this.findSupportBlockBelow();
        }

        // Per-tick piston totals reset and velocity is zeroed every tick, so motion from one tick
        // never carries into the next.
        this.pistonMovedThisTick = false;
        this.pistonMovementThisTick = Vec3.f_82478_;
        this.m_20256_(Vec3.f_82478_);

        if (this.anchoredSupportPos == null) {
            return;
        }

        Vec3 targetPosition = getAnchoredTargetPosition(this.anchoredSupportPos);
        double targetX = targetPosition.f_82479_;
        double targetY = targetPosition.f_82480_;
        double targetZ = targetPosition.f_82481_;
        // If the 1x1 box would not fit at the snap target, the turret stays where it is this tick
        // but keeps the anchor, so it will try again next tick.
        if (!this.canOccupyAnchoredPosition(targetX, targetY, targetZ)) {
            return;
        }

        // Snaps only when some axis is off by more than 0.001 blocks, so a settled turret does not
        // call m_6034_ every tick.
        if (Math.abs(this.m_20185_() - targetX) > 0.001D
            || Math.abs(this.m_20186_() - targetY) > 0.001D
            || Math.abs(this.m_20189_() - targetZ) > 0.001D) {
            this.m_6034_(targetX, targetY, targetZ);
        }
    }

    @Nullable
    private BlockPos findSupportBlockBelow() {
        return this.findSupportBlockBelow(false);
    }

    /**
     * Probes the cell just under the feet (0.05 below), after removing the placement offsets, so
     * the cell searched is the one the turret was placed on and not the one its offset body hangs
     * over.
     */
    @Nullable
    private BlockPos findSupportBlockBelow(boolean allowTemporaryPistonSupport) {
        double originX = this.m_20185_() - this.getDefinition().placementOffsetX();
        double originZ = this.m_20189_() - this.getDefinition().placementOffsetZ();
        BlockPos probe = BlockPos.m_274561_(originX, this.m_20186_() - 0.05D, originZ);
        return this.findBestSupportAround(probe, this.m_20185_(), this.m_20186_(), this.m_20189_(), allowTemporaryPistonSupport);
    }

    /**
     * A block is solid support when m_60795_() is false and its m_60812_ shape is not empty.
     */
    private boolean isSolidSupport(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        return !state.m_60795_() && !state.m_60812_(this.m_9236_(), pos).m_83281_();
    }

    /**
     * Checks all six neighbors in Direction.values() order and returns the first that is a support
     * and that one of the three piston tests links to the old support cell; it returns null when
     * none matches.
     */
    @Nullable
    private BlockPos findPistonTransferredSupport(BlockPos previousSupportPos) {
        for (Direction direction : Direction.values()) {
            BlockPos candidate = previousSupportPos.m_121945_(direction);
            if (!this.isStableSupport(candidate) && !this.isTemporaryPistonSupport(candidate)) {
                continue;
            }

            if (this.wasTransferredByMovingPiston(previousSupportPos, candidate)
                || this.wasPushedByPiston(previousSupportPos, direction)
                || this.wasPulledByStickyPiston(candidate, direction)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Stable support is a solid block that is neither Blocks.f_50040_ nor Blocks.f_50110_. The
     * latter is the block whose entity getMovingPistonSupport reads as a PistonMovingBlockEntity.
     */
    private boolean isStableSupport(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        return this.isSolidSupport(pos) && !state.m_60713_(Blocks.f_50040_) && !state.m_60713_(Blocks.f_50110_);
    }

    /**
     * Temporary support exists only while a moving-piston block carries a solid block state that
     * getMovingPistonSupport accepts.
     */
    private boolean isTemporaryPistonSupport(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        if (!state.m_60713_(Blocks.f_50110_)) {
            return false;
        }
        return this.getMovingPistonSupport(pos) != null;
    }

    private boolean isAnchoringSupport(BlockPos pos) {
        return this.isStableSupport(pos) || this.isTemporaryPistonSupport(pos);
    }

    /**
     * The probe's own column wins if it has any support. Otherwise the 3x3 ring around it, from
     * the probe level down four blocks, is scored by 3 x horizontal distance squared + vertical
     * distance, plus 0.4 when the top is more than 0.35 above the reference. A side neighbor at
     * the same height scores 3, and a diagonal one a block lower scores 2 x 3 + 1 = 7.
     */
    @Nullable
    private BlockPos findBestSupportAround(BlockPos center, double referenceX, double referenceY, double referenceZ, boolean allowTemporaryPistonSupport) {
        BlockPos exactColumnSupport = this.findSupportInColumn(center, allowTemporaryPistonSupport);
        if (exactColumnSupport != null) {
            return exactColumnSupport;
        }

        BlockPos bestCandidate = null;
        double bestScore = Double.MAX_VALUE;

        for (int dy = SUPPORT_SEARCH_ABOVE_RANGE; dy >= -SUPPORT_SEARCH_BELOW_RANGE; dy--) {
            for (int dx = -SUPPORT_SEARCH_HORIZONTAL_RADIUS; dx <= SUPPORT_SEARCH_HORIZONTAL_RADIUS; dx++) {
                for (int dz = -SUPPORT_SEARCH_HORIZONTAL_RADIUS; dz <= SUPPORT_SEARCH_HORIZONTAL_RADIUS; dz++) {
                    if (dx == 0 && dz == 0) {
                        continue;
                    }

                    BlockPos candidate = center.m_7918_(dx, dy, dz);
                    if (!this.isUsableSupport(candidate, allowTemporaryPistonSupport)) {
                        continue;
                    }

                    Vec3 targetPosition = getAnchoredTargetPosition(candidate);
                    double targetX = targetPosition.f_82479_;
                    double targetY = targetPosition.f_82480_;
                    double targetZ = targetPosition.f_82481_;
                    double horizontalDistSqr = Mth.m_144952_(targetX - referenceX) + Mth.m_144952_(targetZ - referenceZ);
                    // With radius 1 the limit is 2.25, so diagonal neighbors (about 1.41 blocks
                    // away) pass; a placement offset that pushes a target past 1.5 blocks skips
                    // it.
                    if (horizontalDistSqr > SUPPORT_SEARCH_HORIZONTAL_RADIUS * SUPPORT_SEARCH_HORIZONTAL_RADIUS * 2.25D) {
                        continue;
                    }

                    double verticalDist = Math.abs(targetY - referenceY);
                    double abovePenalty = targetY > referenceY + 0.35D ? 0.4D : 0.0D;
                    double score = horizontalDistSqr * 3.0D + verticalDist + abovePenalty;
                    // Strict less-than keeps the first candidate found on a tie, and the scan runs
                    // top layer first, with x before z inside each layer.
                    if (score < bestScore) {
                        bestScore = score;
                        bestCandidate = candidate;
                    }
                }
            }
        }

        return bestCandidate;
    }

    @Nullable
    private BlockPos findSupportInColumn(BlockPos center, boolean allowTemporaryPistonSupport) {
        BlockPos stableCandidate = null;
        BlockPos pistonCandidate = null;
        double bestStableVerticalDist = Double.MAX_VALUE;
        double bestPistonVerticalDist = Double.MAX_VALUE;

        for (int dy = SUPPORT_SEARCH_ABOVE_RANGE; dy >= -SUPPORT_SEARCH_BELOW_RANGE; dy--) {
            BlockPos candidate = center.m_7918_(0, dy, 0);
            Vec3 targetPosition = getAnchoredTargetPosition(candidate);
            double verticalDist = Math.abs(targetPosition.f_82480_ - this.m_20186_());

            if (allowTemporaryPistonSupport && this.isTemporaryPistonSupport(candidate) && verticalDist < bestPistonVerticalDist) {
                bestPistonVerticalDist = verticalDist;
                pistonCandidate = candidate;
            }

            if (this.isStableSupport(candidate) && verticalDist < bestStableVerticalDist) {
                bestStableVerticalDist = verticalDist;
                stableCandidate = candidate;
            }
        }

        return pistonCandidate != null ? pistonCandidate : stableCandidate;
    }

    /**
     * Without an anchor realignment is always needed; otherwise it is needed when the position is
     * more than sqrt(0.04) = 0.2 blocks from the anchored spot.
     */
    private boolean needsSupportRealignment() {
        if (this.anchoredSupportPos == null) {
            return true;
        }

        Vec3 targetPosition = getAnchoredTargetPosition(this.anchoredSupportPos);
        double dx = this.m_20185_() - targetPosition.f_82479_;
        double dy = this.m_20186_() - targetPosition.f_82480_;
        double dz = this.m_20189_() - targetPosition.f_82481_;
        return dx * dx + dy * dy + dz * dz > SUPPORT_REALIGN_DISTANCE_SQR;
    }

    /**
     * Builds this entity's 1x1 box at the target and asks the level through m_45756_ whether it
     * can go there; stabilizeAnchoredPosition skips the snap when this returns false.
     */
    private boolean canOccupyAnchoredPosition(double targetX, double targetY, double targetZ) {
        AABB targetBox = this.m_6972_(this.m_20089_()).m_20384_(targetX, targetY, targetZ);
        return this.m_9236_().m_45756_(this, targetBox);
    }

    private boolean isUsableSupport(BlockPos pos, boolean allowTemporaryPistonSupport) {
        return this.isStableSupport(pos) || (allowTemporaryPistonSupport && this.isTemporaryPistonSupport(pos));
    }

    /**
     * Follows the anchor one cell in the piston's dominant direction; the cell may hold a stable
     * or a still-moving support.
     */
    @Nullable
    private BlockPos findSupportMovedByLastPistonMotion() {
        if (this.anchoredSupportPos == null) {
            return null;
        }

        Direction movementDirection = getDominantPistonMovementDirection();
        if (movementDirection == null) {
            return null;
        }

        BlockPos candidate = this.anchoredSupportPos.m_121945_(movementDirection);
        return this.isUsableSupport(candidate, true) ? candidate : null;
    }

    /**
     * Picks the axis with the largest total movement, with ties going to X and then Y. For (0.3,
     * 0, -0.5) the answer is NORTH, and when every axis is below 1e-5 it returns null.
     */
    @Nullable
    private Direction getDominantPistonMovementDirection() {
        double absX = Math.abs(this.pistonMovementThisTick.f_82479_);
        double absY = Math.abs(this.pistonMovementThisTick.f_82480_);
        double absZ = Math.abs(this.pistonMovementThisTick.f_82481_);
        if (absX < PISTON_MOVEMENT_DIRECTION_EPSILON && absY < PISTON_MOVEMENT_DIRECTION_EPSILON && absZ < PISTON_MOVEMENT_DIRECTION_EPSILON) {
            return null;
        }

        if (absX >= absY && absX >= absZ) {
            return this.pistonMovementThisTick.f_82479_ > 0.0D ? Direction.EAST : Direction.WEST;
        }
        if (absY >= absZ) {
            return this.pistonMovementThisTick.f_82480_ > 0.0D ? Direction.UP : Direction.DOWN;
        }
        return this.pistonMovementThisTick.f_82481_ > 0.0D ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Returns the moving-piston entity only when the cell holds Blocks.f_50110_, its block entity
     * really is a PistonMovingBlockEntity, m_60397_() is false, and the block state it carries is
     * solid. Any other case returns null.
     */
    @Nullable
    private PistonMovingBlockEntity getMovingPistonSupport(BlockPos pos) {
        BlockState state = this.m_9236_().m_8055_(pos);
        if (!state.m_60713_(Blocks.f_50110_)) {
            return null;
        }

        BlockEntity blockEntity = this.m_9236_().m_7702_(pos);
        if (!(blockEntity instanceof PistonMovingBlockEntity movingPiston)) {
            return null;
        }

        if (movingPiston.m_60397_()) {
            return null;
        }

        BlockState movedState = movingPiston.m_60400_();
        if (movedState.m_60795_() || movedState.m_60812_(this.m_9236_(), pos).m_83281_()) {
            return null;
        }

        return movingPiston;
    }

    /**
     * For a moving support the position adds the piston's offsets taken at partial tick 1.0 and
     * uses the top of the carried state, so the turret rides along with the block. For a static
     * support it uses the block's own collision top; placement offsets apply in both cases.
     */
    private Vec3 getAnchoredTargetPosition(BlockPos supportPos) {
        PistonMovingBlockEntity movingPiston = getMovingPistonSupport(supportPos);
        if (movingPiston != null) {
            BlockState movedState = movingPiston.m_60400_();
            return new Vec3(
                supportPos.m_123341_() + movingPiston.m_60380_(1.0F) + this.getDefinition().placementOffsetX(),
                supportPos.m_123342_() + movingPiston.m_60385_(1.0F) + getSupportShapeTopY(movedState, supportPos),
                supportPos.m_123343_() + movingPiston.m_60388_(1.0F) + this.getDefinition().placementOffsetZ()
            );
        }

        return new Vec3(
            supportPos.m_123341_() + this.getDefinition().placementOffsetX(),
            this.getSupportTopY(supportPos),
            supportPos.m_123343_() + this.getDefinition().placementOffsetZ()
        );
    }

    /**
     * The candidate is the moving block that came out of the old cell when it sits exactly one
     * step from the old support in the piston's m_60399_() direction.
     */
    private boolean wasTransferredByMovingPiston(BlockPos previousSupportPos, BlockPos candidate) {
        PistonMovingBlockEntity movingPiston = getMovingPistonSupport(candidate);
        return movingPiston != null && candidate.equals(previousSupportPos.m_121945_(movingPiston.m_60399_()));
    }

    /**
     * A push is recognized when the cell behind the old support, on the side opposite the
     * direction being tested, holds a piston that faces that direction.
     */
    private boolean wasPushedByPiston(BlockPos previousSupportPos, Direction direction) {
        BlockPos pistonBasePos = previousSupportPos.m_121945_(direction.m_122424_());
        BlockState pistonState = this.m_9236_().m_8055_(pistonBasePos);
        return isPistonFacing(pistonState, direction);
    }

    /**
     * A pull is recognized when the cell beyond the candidate holds Blocks.f_50032_ facing back
     * toward it; unlike isPistonFacing, only this one piston block counts here.
     */
    private boolean wasPulledByStickyPiston(BlockPos candidate, Direction direction) {
        BlockPos pistonBasePos = candidate.m_121945_(direction);
        BlockState pistonState = this.m_9236_().m_8055_(pistonBasePos);
        return pistonState.m_60713_(Blocks.f_50032_)
            && pistonState.m_61138_(PistonBaseBlock.f_52588_)
            && pistonState.m_61143_(PistonBaseBlock.f_52588_) == direction.m_122424_();
    }

    private boolean isPistonFacing(BlockState pistonState, Direction direction) {
        return (pistonState.m_60713_(Blocks.f_50039_) || pistonState.m_60713_(Blocks.f_50032_))
            && pistonState.m_61138_(PistonBaseBlock.f_52588_)
            && pistonState.m_61143_(PistonBaseBlock.f_52588_) == direction;
    }

    private double getSupportTopY(BlockPos supportPos) {
        BlockState state = this.m_9236_().m_8055_(supportPos);
        return supportPos.m_123342_() + getSupportShapeTopY(state, supportPos);
    }

    /**
     * Top of the block's collision shape within its cell. An empty shape counts as a full block
     * (1.0), so a moving block with no shape still gives a top.
     */
    private double getSupportShapeTopY(BlockState state, BlockPos supportPos) {
        VoxelShape shape = state.m_60812_(this.m_9236_(), supportPos);
        if (shape.m_83281_()) {
            return 1.0D;
        }
        return shape.m_83297_(Direction.Axis.Y);
    }

    /**
     * Client smoothing of the synced rotation. The first call copies it, a jump above 45 degrees
     * of yaw or 35 of pitch snaps to it, and otherwise each tick closes a fraction of the gap.
     * With rotationSpeed 3 the yaw fraction is 3 / 7.5 = 0.4, so a 10 degree gap shrinks by 4
     * degrees; pitch uses 3 / 6.5, clamped to 0.42.
     */
    private void updateClientRenderRotation() {
        float syncedYaw = this.getCurrentYaw();
        float syncedPitch = this.getCurrentPitch();

        if (!this.clientRenderRotationInitialized) {
            this.clientRenderYaw = syncedYaw;
            this.clientRenderPitch = syncedPitch;
            this.clientRenderRotationInitialized = true;
            return;
        }

        // Yaw is compared through the wrap, so a move from 179 to -179 counts as 2 degrees and
        // does not trigger a snap.
        float yawDelta = Math.abs(Mth.m_14177_(syncedYaw - this.clientRenderYaw));
        float pitchDelta = Math.abs(syncedPitch - this.clientRenderPitch);
        if (yawDelta > 45.0F || pitchDelta > 35.0F) {
            this.clientRenderYaw = syncedYaw;
            this.clientRenderPitch = syncedPitch;
            return;
        }

        float yawAlpha = Mth.m_14036_(this.getDefinition().rotationSpeed() / 7.5F, 0.22F, 0.45F);
        float pitchAlpha = Mth.m_14036_(this.getDefinition().rotationSpeed() / 6.5F, 0.20F, 0.42F);
        this.clientRenderYaw = Mth.m_14177_(this.clientRenderYaw + Mth.m_14177_(syncedYaw - this.clientRenderYaw) * yawAlpha);
        this.clientRenderPitch = Mth.m_14179_(pitchAlpha, this.clientRenderPitch, syncedPitch);
    }

    /**
     * Idle motion is suppressed in manual mode, while locked or while firing. The counter moves
     * between 0 and 4, and idle is active below 2, so two suppressed ticks in a row turn it off,
     * while coming back from 4 takes three clear ticks. The blend then heads to 1 at 0.08 per tick
     * or to 0 at 0.16 per tick.
     */
    private void updateClientIdleBlend() {
        boolean shouldSuppressIdle = !this.usesAutomaticTargeting() || this.hasTargetLock() || this.isFiring();
        if (shouldSuppressIdle) {
            this.clientIdleSuppressionTicks = Math.min(this.clientIdleSuppressionTicks + 1, 4);
        } else {
            this.clientIdleSuppressionTicks = Math.max(this.clientIdleSuppressionTicks - 1, 0);
        }

        boolean idleActive = this.clientIdleSuppressionTicks < 2;
        float targetBlend = idleActive ? 1.0F : 0.0F;
        float blendSpeed = idleActive ? 0.08F : 0.16F;
        this.clientIdleBlend = Mth.m_14121_(this.clientIdleBlend, targetBlend, blendSpeed);
        this.updateClientIdleScanMotion(idleActive);
    }

    /**
     * Moves the idle scan offsets toward a chosen target, holds there for a while, then picks a
     * new target. The previous values are saved first so getClientIdleYawOffset can interpolate
     * between ticks.
     */
    private void updateClientIdleScanMotion(boolean idleActive) {
        this.clientIdlePreviousYawOffset = this.clientIdleYawOffset;
        this.clientIdlePreviousPitchOffset = this.clientIdlePitchOffset;

        // With scanning disabled everything is zeroed and the initialized flag is cleared, so
        // enabling it again starts from the center with a new target.
        if (!this.getDefinition().idleScanEnabled()) {
            this.clientIdleYawOffset = 0.0F;
            this.clientIdlePitchOffset = 0.0F;
            this.clientIdleTargetYawOffset = 0.0F;
            this.clientIdleTargetPitchOffset = 0.0F;
            this.clientIdleHoldTicks = 0;
            this.clientIdleScanInitialized = false;
            return;
        }

        if (!this.clientIdleScanInitialized) {
            this.clientIdleYawOffset = 0.0F;
            this.clientIdlePitchOffset = 0.0F;
            this.clientIdlePreviousYawOffset = 0.0F;
            this.clientIdlePreviousPitchOffset = 0.0F;
            this.chooseNextClientIdleScanTarget();
            this.clientIdleScanInitialized = true;
        }

        // While suppressed, the offsets freeze where they are, and the falling blend fades them
        // out of the rendered pose.
        if (!idleActive) {
            return;
        }

        if (this.clientIdleHoldTicks > 0) {
            this.clientIdleHoldTicks--;
            return;
        }

        this.clientIdleYawOffset = Mth.m_14121_(
            this.clientIdleYawOffset,
            this.clientIdleTargetYawOffset,
            this.getClientIdleYawSpeed()
        );
        this.clientIdlePitchOffset = Mth.m_14121_(
            this.clientIdlePitchOffset,
            this.clientIdleTargetPitchOffset,
            this.getClientIdlePitchSpeed()
        );

        // Once both offsets are within 0.01 degrees of their targets, the scan pauses for a random
        // hold and then picks the next target.
        if (Math.abs(this.clientIdleTargetYawOffset - this.clientIdleYawOffset) <= 0.01F
            && Math.abs(this.clientIdleTargetPitchOffset - this.clientIdlePitchOffset) <= 0.01F) {
            this.clientIdleHoldTicks = this.chooseClientIdleHoldTicks();
            this.chooseNextClientIdleScanTarget();
        }
    }

    /**
     * Picks the next idle scan target. Past the center band, 78% of picks swing to the other side.
     * 18% of picks land in the center band of plus or minus 8 degrees; the rest fall 18 to 52
     * degrees out on the chosen side. Pitch range grows with yaw width, and a new pitch too close
     * to the old one is mirrored.
     */
    private void chooseNextClientIdleScanTarget() {
        float currentTarget = this.clientIdleTargetYawOffset;
        float side;
        if (Math.abs(currentTarget) > this.getClientIdleCenterYawOffsetDegrees()
            && this.f_19796_.m_188501_() > 0.22F) {
            side = -Math.signum(currentTarget);
        } else {
            side = this.f_19796_.m_188499_() ? 1.0F : -1.0F;
        }

        if (this.f_19796_.m_188501_() < 0.18F) {
            this.clientIdleTargetYawOffset = this.randomBetween(
                -this.getClientIdleCenterYawOffsetDegrees(),
                this.getClientIdleCenterYawOffsetDegrees()
            );
        } else {
            this.clientIdleTargetYawOffset = side * this.randomBetween(
                this.getClientIdleMinWideYawOffsetDegrees(),
                this.getClientIdleMaxYawOffsetDegrees()
            );
        }

        // Wider yaw gives wider pitch: a 39 degree target has intensity 39 / 52 = 0.75, so pitch
        // is blended 0.75 of the way from 2.5 to 7, giving a range of 5.875.
        float yawIntensity = Math.abs(this.clientIdleTargetYawOffset) / this.getClientIdleMaxYawOffsetDegrees();
        float pitchRange = Mth.m_14179_(
            Mth.m_14036_(yawIntensity, 0.0F, 1.0F),
            this.getClientIdleMinPitchOffsetDegrees(),
            this.getClientIdleMaxPitchOffsetDegrees()
        );
        float nextPitchOffset = this.randomBetween(-pitchRange, pitchRange);
        // A pitch within 1.4 degrees of the last one is replaced by its mirror plus up to 1.2
        // degrees of jitter, so consecutive holds visibly differ; the final value is clamped to
        // plus or minus 7.
        if (Math.abs(nextPitchOffset - this.clientIdleTargetPitchOffset) < 1.4F) {
            nextPitchOffset = -this.clientIdleTargetPitchOffset + this.randomBetween(-1.2F, 1.2F);
        }
        this.clientIdleTargetPitchOffset = Mth.m_14036_(
            nextPitchOffset,
            -this.getClientIdleMaxPitchOffsetDegrees(),
            this.getClientIdleMaxPitchOffsetDegrees()
        );
    }

    /**
     * Hold length is uniform from min to max inclusive (10 to 42 by default), plus up to 12 more
     * ticks scaled by how far out the yaw sits; at the full 52 degrees that adds 12, for up to 54
     * ticks.
     */
    private int chooseClientIdleHoldTicks() {
        int minHoldTicks = this.getClientIdleMinHoldTicks();
        int maxHoldTicks = Math.max(minHoldTicks, this.getClientIdleMaxHoldTicks());
        int holdRange = maxHoldTicks - minHoldTicks + 1;
        int holdTicks = minHoldTicks + this.f_19796_.m_188503_(holdRange);
        float edgeBias = Math.abs(this.clientIdleYawOffset) / this.getClientIdleMaxYawOffsetDegrees();
        return holdTicks + Math.round(edgeBias * 12.0F);
    }

    private float randomBetween(float min, float max) {
        return min + this.f_19796_.m_188501_() * (max - min);
    }

    /**
     * The low two bits of the entity id add 0 to 3 steps of variation, giving 0.46 to 0.565
     * degrees per tick, so turrets with different ids sweep at slightly different rates; pitch
     * uses one bit, giving 0.14 or 0.165.
     */
    private float getClientIdleYawSpeed() {
        return this.getClientIdleYawSpeedDegrees()
            + ((this.m_19879_() & 3) * this.getClientIdleYawSpeedVariationDegrees());
    }

    private float getClientIdlePitchSpeed() {
        return this.getClientIdlePitchSpeedDegrees()
            + ((this.m_19879_() & 1) * this.getClientIdlePitchSpeedVariationDegrees());
    }

    /**
     * Replays new shots from the synced counter. The first value seen is only recorded. A smaller
     * value restarts the warmup. During warmup, or when more than one shot arrived since the last
     * tick, the counter catches up silently. Only a single new shot spawns a shell and a tracer.
     * For example, last 10 and synced 11 gives one pair, while last 10 and synced 14 jumps to 14
     * with no effects.
     */
    private void handleClientShotEffects() {
        int syncedShotSequence = this.f_19804_.m_135370_(SHOT_SEQUENCE);
        boolean warmingUp = this.clientShotEffectWarmupTicks > 0;
        if (warmingUp) {
            this.clientShotEffectWarmupTicks--;
        }

        if (this.lastClientShotSequence == -1) {
            this.lastClientShotSequence = syncedShotSequence;
            return;
        }

        if (syncedShotSequence < this.lastClientShotSequence) {
            this.lastClientShotSequence = syncedShotSequence;
            this.clientShotEffectWarmupTicks = CLIENT_SHOT_EFFECT_WARMUP_TICKS;
            return;
        }

        int shotsToReplay = syncedShotSequence - this.lastClientShotSequence;
        if (shotsToReplay <= 0) {
            return;
        }

        if (warmingUp || shotsToReplay > 1) {
            this.lastClientShotSequence = syncedShotSequence;
            return;
        }

        int effectsToSpawn = Math.min(shotsToReplay, MAX_CLIENT_SHOT_EFFECTS_PER_SYNC);
        for (int i = 0; i < effectsToSpawn; i++) {
            if (this.shouldSpawnShellEffects()) {
                TurretShellManager.spawnShell(this);
            }
            if (this.shouldSpawnTracerEffects()) {
                TurretShellManager.spawnTracer(this);
            }
        }

        this.lastClientShotSequence = syncedShotSequence;
    }

    /**
     * Subclass switches for the client shot effects; both return true here.
     */
    protected boolean shouldSpawnShellEffects() {
        return true;
    }

    protected boolean shouldSpawnTracerEffects() {
        return true;
    }

    /**
     * Server-only resupply. If some slot has room, the helper's candidate positions are checked in
     * order, and the first container that gives any ammo ends the call, so each call makes at most
     * one transfer.
     */
    private void tryResupplyFromNearbyContainer() {
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (!this.hasAmmoStorageSpace()) {
            return;
        }

        for (BlockPos containerPos : TurretResupplyHelper.getCandidatePositions(this.m_20183_())) {
            if (!(this.m_9236_().m_7702_(containerPos) instanceof Container container)) {
                continue;
            }

            if (tryResupplyFromContainer(container, containerPos)) {
                return;
            }
        }
    }

    /**
     * Room exists when any slot is empty or below its max stack size, whatever item the slot
     * holds.
     */
    private boolean hasAmmoStorageSpace() {
        for (int i = 0; i < this.inventory.m_6643_(); i++) {
            ItemStack stack = this.inventory.m_8020_(i);
            if (stack.m_41619_() || stack.m_41613_() < stack.m_41741_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first valid ammo stack in the container and moves it into the first turret slot,
     * in order, that is empty or holds a stack of the same item and tags with room left. An empty
     * slot takes up to a full stack; a slot at 50 of 64 takes 14 from a container stack of 40. The
     * container slot is written back and m_6596_() is called on the container.
     */
    private boolean tryResupplyFromContainer(Container container, BlockPos containerPos) {
        for (int containerSlot = 0; containerSlot < container.m_6643_(); containerSlot++) {
            ItemStack containerStack = container.m_8020_(containerSlot);
            if (!isValidAmmo(containerStack)) {
                continue;
            }

            for (int turretSlot = 0; turretSlot < this.inventory.m_6643_(); turretSlot++) {
                ItemStack turretStack = this.inventory.m_8020_(turretSlot);
                if (turretStack.m_41619_()) {
                    int toTransfer = Math.min(containerStack.m_41741_(), containerStack.m_41613_());
                    ItemStack transferred = containerStack.m_41620_(toTransfer);
                    this.inventory.m_6836_(turretSlot, transferred);
                    container.m_6836_(containerSlot, containerStack);
                    container.m_6596_();
                    TurretLogger.log("[Turret] Resupply: +" + toTransfer + " ammo from container " + containerPos);
                    return true;
                }

                if (ItemStack.m_150942_(turretStack, containerStack)) {
                    int space = turretStack.m_41741_() - turretStack.m_41613_();
                    if (space > 0) {
                        int toTransfer = Math.min(space, containerStack.m_41613_());
                        turretStack.m_41769_(toTransfer);
                        containerStack.m_41774_(toTransfer);
                        this.inventory.m_6836_(turretSlot, turretStack);
                        container.m_6836_(containerSlot, containerStack);
                        container.m_6596_();
                        TurretLogger.log("[Turret] Resupply: +" + toTransfer + " ammo from container " + containerPos);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Searches every living entity inside this entity's box grown by the definition's range,
     * skipping the blocked id and anything canEngageTarget rejects, and keeps the lowest score.
     * The current target keeps its place unless a rival scores at least 4 lower.
     */
    private void findTarget() {
        LivingEntity currentTarget = this.target;
        double currentTargetScore = Double.MAX_VALUE;
        // The current target's score is worked out before the loop. It already includes the sticky
        // bias, because this.target still points at it while scoring.
        if (currentTarget != null && currentTarget.m_6084_() && this.canEngageTarget(currentTarget)) {
            currentTargetScore = this.scoreTargetCandidate(currentTarget);
        }

        LivingEntity bestTarget = null;
        double bestScore = Double.MAX_VALUE;

        for (LivingEntity candidate : this.m_9236_().m_45976_(
            LivingEntity.class,
            this.m_20191_().m_82400_(this.getDefinition().range())
        )) {
            if (this.blockedTargetCooldownTicks > 0 && candidate.m_19879_() == this.blockedTargetId) {
                continue;
            }

            if (!this.canEngageTarget(candidate)) {
                continue;
            }

            double score = this.scoreTargetCandidate(candidate);
            if (score < bestScore) {
                bestScore = score;
                bestTarget = candidate;
            }
        }

        // Hysteresis: with the current target at 12, a rival at 9 loses because 9 > 12 - 4, while
        // a rival at 7.5 wins.
        if (currentTarget != null
            && currentTargetScore < Double.MAX_VALUE
            && bestTarget != null
            && bestTarget != currentTarget
            && bestScore > currentTargetScore - TARGET_SWITCH_IMPROVEMENT_THRESHOLD) {
            bestTarget = currentTarget;
            bestScore = currentTargetScore;
        }

        this.target = bestTarget;
        if (bestTarget == null) {
            this.clearTargetState();
        } else {
            this.f_19804_.m_135381_(HAS_TRACKED_TARGET, true);
            this.targetLostTicks = 0;
        }
    }

    /**
     * Lower is better. The nearest priority sums the distance, 0.08 per degree of yaw the turret
     * must turn and 0.10 per degree of pitch, plus the sticky bias. A target 10 blocks away that
     * needs 30 degrees of yaw and 5 of pitch scores 10 + 2.4 + 0.5 = 12.9, or 6.9 as the current
     * target under balanced behavior. Entities with no engageable aim point get Double.MAX_VALUE.
     */
    private double scoreTargetCandidate(LivingEntity entity) {
        Vec3 targetingOrigin = this.getTargetingReferencePosition();
        Vec3 aimPos = this.getEngageableAimPoint(entity);
        if (aimPos == null) {
            return Double.MAX_VALUE;
        }

        Vec3 toTarget = aimPos.m_82546_(targetingOrigin);
        // atan2(z, x) - 90 turns the direction into a yaw angle, and subtracting m_146908_() makes
        // it relative like CURRENT_YAW, so the turning cost compares like with like.
        float absoluteYaw = (float) Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) - 90.0F;
        float relativeYaw = Mth.m_14177_(absoluteYaw - this.m_146908_());
        float targetPitch = Mth.m_14036_(
            this.calculateAimPitchTo(targetingOrigin, aimPos),
            this.getDefinition().minPitchDegrees(),
            this.getDefinition().maxPitchDegrees()
        );

        double distanceScore = this.m_20270_(entity);
        double yawScore = Math.abs(Mth.m_14177_(relativeYaw - this.getCurrentYaw())) * 0.08D;
        double pitchScore = Math.abs(targetPitch - this.getCurrentPitch()) * 0.10D;
        double stickyBias = entity == this.target ? this.getStickyTargetBias() : 0.0D;

        return switch (this.getTargetPriority()) {
            // Low-health priority adds health ratio x 10 and scales the geometric terms by 0.7, so
            // a target at 20% health gains 8 points over a full-health one at the same spot.
            case TARGET_PRIORITY_LOW_HEALTH -> {
                double healthRatio = entity.m_21233_() > 0.0F ? entity.m_21223_() / entity.m_21233_() : 1.0D;
                double healthScore = healthRatio * 10.0D;
                yield distanceScore * 0.7D + yawScore * 0.7D + pitchScore * 0.7D + healthScore + stickyBias;
            }
            // Easy-lock priority doubles the weight on turning (0.16 for yaw, 0.18 for pitch) and
            // lowers distance to 0.45, so targets already in front of the gun win.
            case TARGET_PRIORITY_EASY_LOCK -> {
                double lockScore = Math.abs(Mth.m_14177_(relativeYaw - this.getCurrentYaw())) * 0.16D
                    + Math.abs(targetPitch - this.getCurrentPitch()) * 0.18D;
                yield distanceScore * 0.45D + lockScore + stickyBias;
            }
            default -> distanceScore + yawScore + pitchScore + stickyBias;
        };
    }

    /**
     * Resets every per-target field and both synced flags; blockedTargetId is not touched, so a
     * blacklist in progress survives.
     */
    private void clearTargetState() {
        this.target = null;
        this.f_19804_.m_135381_(HAS_TARGET_LOCK, false);
        this.f_19804_.m_135381_(HAS_TRACKED_TARGET, false);
        this.resetAimLock();
        this.targetLostTicks = 0;
    }

    /**
     * Falls back to a point at 75% of the target's height when no engageable point exists, so the
     * turret still turns toward a target that is hidden for a moment during the grace window.
     */
    private void aimAtTarget() {
        if (this.target == null) {
            return;
        }

        Vec3 targetPos = this.getEngageableAimPoint(this.target);
        if (targetPos == null) {
            targetPos = this.getPreferredAimPoint(this.target);
        }
        this.aimAtPosition(targetPos);
    }

    /**
     * Measured from barrel 0's muzzle at the current rotation, not from the averaged reference
     * used for scoring. A point straight along +Z gives atan2(1, 0) - 90 = 0 degrees; one along +X
     * gives -90. Only pitch is clamped to the limits, so yaw has no limits.
     */
    protected void aimAtPosition(Vec3 targetPos) {
        Vec3 turretPos = this.getMuzzlePosition();
        Vec3 toTarget = targetPos.m_82546_(turretPos);

        float absoluteYaw = (float) Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) - 90.0F;
        float baseYaw = this.m_146908_();
        float relativeYaw = Mth.m_14177_(absoluteYaw - baseYaw);

        float targetPitch = calculateAimPitchTo(turretPos, targetPos);
        targetPitch = Mth.m_14036_(targetPitch, this.getDefinition().minPitchDegrees(), this.getDefinition().maxPitchDegrees());

        this.f_19804_.m_135381_(TARGET_YAW, relativeYaw);
        this.f_19804_.m_135381_(TARGET_PITCH, targetPitch);
    }

    protected Vec3 getAimOriginPosition() {
        return this.getMuzzlePosition();
    }

    /**
     * Idle pose is straight ahead relative to the body, at the definition's neutral pitch.
     */
    protected void aimAtIdleNeutral() {
        this.f_19804_.m_135381_(TARGET_YAW, 0.0F);
        this.f_19804_.m_135381_(TARGET_PITCH, this.getDefinition().idleNeutralPitchDegrees());
    }

    /**
     * Yaw is wrapped into -180..180 but pitch is stored as given, so callers must keep pitch
     * within the limits themselves.
     */
    protected void aimAtRawRotation(float targetYaw, float targetPitch) {
        this.f_19804_.m_135381_(TARGET_YAW, Mth.m_14177_(targetYaw));
        this.f_19804_.m_135381_(TARGET_PITCH, targetPitch);
    }

    /**
     * Moves CURRENT toward TARGET by a fixed number of degrees per tick; the speed comes from the
     * definition, scaled by 1.12 for aggressive and 0.92 for guard behavior.
     */
    protected void smoothRotation() {
        float targetYaw = this.getTargetYaw();
        float targetPitch = this.getTargetPitch();
        float currentYaw = this.getCurrentYaw();
        float currentPitch = this.getCurrentPitch();
        float rotationSpeed = this.getYawRotationSpeed();
        float pitchRotationSpeed = this.getPitchRotationSpeed();

        float newYaw = lerpAngle(currentYaw, targetYaw, rotationSpeed);
        float newPitch = lerpAngle(currentPitch, targetPitch, pitchRotationSpeed);

        this.f_19804_.m_135381_(CURRENT_YAW, newYaw);
        this.f_19804_.m_135381_(CURRENT_PITCH, newPitch);
    }

    /**
     * Steps along the shorter way around the circle. From 170 to -170 the wrapped delta is +20, so
     * the angle rises past 180 instead of swinging back through 0; within one step it lands on the
     * target exactly.
     */
    private float lerpAngle(float current, float target, float speed) {
        float delta = Mth.m_14177_(target - current);
        if (Math.abs(delta) <= speed) {
            return Mth.m_14177_(target);
        }
        return Mth.m_14177_(current + Math.signum(delta) * speed);
    }

    /**
     * Both axes must be strictly under the behavior's threshold: 2.5 degrees balanced, 3.25
     * aggressive and 2.05 guard.
     */
    protected boolean isAimedAtTarget() {
        float yawDiff = Math.abs(Mth.m_14177_(this.getTargetYaw() - this.getCurrentYaw()));
        float pitchDiff = Math.abs(this.getCurrentPitch() - this.getTargetPitch());
        return yawDiff < this.getAimThreshold() && pitchDiff < this.getAimThreshold();
    }

    /**
     * Counts consecutive on-target ticks for one entity id; a new id or any tick off-target starts
     * the count again from 0.
     */
    private void updateAimLockState() {
        if (this.target == null) {
            this.resetAimLock();
            return;
        }

        int currentTargetId = this.target.m_19879_();
        if (this.trackedTargetId != currentTargetId) {
            this.trackedTargetId = currentTargetId;
            this.aimLockTicks = 0;
        }

        if (this.isAimedAtTarget()) {
            this.aimLockTicks++;
        } else {
            this.aimLockTicks = 0;
        }
    }

    /**
     * Delay comes from the definition, adjusted by behavior: a base of 3 becomes 2 for aggressive
     * and 5 for guard.
     */
    private boolean hasSatisfiedAimLock() {
        return this.aimLockTicks >= this.getAimLockDelayTicks();
    }

    private void resetAimLock() {
        this.aimLockTicks = 0;
        this.trackedTargetId = -1;
    }

    /**
     * Rejection order: dead, another turret, m_20145_(), or closer than the minimum distance. Next
     * come the category rules, where players are checked before hostiles, so a player is judged
     * only by player rules, the owner check and the whitelist. Last, some aim point must be in
     * range, within pitch limits and, when required, visible.
     */
    protected boolean canEngageTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity instanceof AbstractTurretEntity) {
            return false;
        }

        if (entity.m_20145_()) {
            return false;
        }

        if (entity.m_20270_(this) < this.getMinimumEngageDistance()) {
            return false;
        }

        boolean isPlayer = entity instanceof Player;
        boolean isHostile = isHostileTarget(entity);
        if (isPlayer) {
            Player targetPlayer = (Player) entity;
            if (!this.targetsPlayers()) {
                return false;
            }
            if (this.getOwnerUUID().map(uuid -> uuid.equals(targetPlayer.m_20148_())).orElse(false)) {
                return false;
            }
            if (this.usesPlayerWhitelist() && !this.isPlayerWhitelisted(targetPlayer.m_20148_())) {
                return false;
            }
        } else if (isHostile) {
            if (!this.targetsHostiles()) {
                return false;
            }
        } else if (!this.targetsPassives()) {
            return false;
        }

        return this.getEngageableAimPoint(entity) != null;
    }

    /**
     * Any one test is enough: Enemy instance, MONSTER category, the force-hostile tag, a forced
     * namespace, a Mob that currently has a live target other than a turret, or a modded entity at
     * or above the threshold.
     */
    protected boolean isHostileTarget(LivingEntity entity) {
        EntityType<?> entityType = entity.m_6095_();
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);
        return entity instanceof Enemy
            || entityType.m_20674_() == MobCategory.MONSTER
            || entityType.m_204039_(FORCE_HOSTILE_TARGETS)
            || isForceHostileNamespace(entityId)
            || isActivelyTargetingThreat(entity)
            || isModdedCombatThreat(entity, entityId);
    }

    private boolean isForceHostileNamespace(@Nullable ResourceLocation entityId) {
        return entityId != null && FORCE_HOSTILE_NAMESPACES.contains(entityId.m_135827_());
    }

    /**
     * Any Mob with a live target that is neither this turret nor another turret counts as hostile,
     * whatever its category.
     */
    private boolean isActivelyTargetingThreat(LivingEntity entity) {
        if (!(entity instanceof Mob mob)) {
            return false;
        }

        LivingEntity mobTarget = mob.m_5448_();
        return mobTarget != null
            && mobTarget.m_6084_()
            && mobTarget != this
            && !(mobTarget instanceof AbstractTurretEntity);
    }

    /**
     * Vanilla-namespace entities and unregistered types are never hostile by this test; others
     * need the attribute to exist and reach 0.5.
     */
    private boolean isModdedCombatThreat(LivingEntity entity, @Nullable ResourceLocation entityId) {
        if (entityId == null || VANILLA_NAMESPACE.equals(entityId.m_135827_())) {
            return false;
        }

        AttributeInstance attackDamage = entity.m_21051_(Attributes.f_22281_);
        return attackDamage != null && attackDamage.m_22135_() >= MODDED_THREAT_ATTACK_DAMAGE_THRESHOLD;
    }

    protected double getMinimumEngageDistance() {
        return DEFAULT_MINIMUM_ENGAGE_DISTANCE;
    }

    protected Vec3 getPreferredAimPoint(LivingEntity entity) {
        return entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * 0.75D, 0.0D);
    }

    /**
     * Tries the heights in AIM_HEIGHT_FACTORS from the top. Range is horizontal only, pitch is
     * measured from the averaged targeting reference, and the line-of-sight ray starts at barrel
     * 0's muzzle as it would sit once rotated to that aim. The ray hits block colliders but
     * ignores fluids.
     */
    @Nullable
    protected Vec3 getEngageableAimPoint(LivingEntity entity) {
        Vec3 targetingOrigin = this.getTargetingReferencePosition();
        float baseYaw = this.m_146908_();

        for (double aimHeight : AIM_HEIGHT_FACTORS) {
            Vec3 aimPos = entity.m_20182_().m_82520_(0.0D, entity.m_20206_() * aimHeight, 0.0D);
            if (!isWithinRange(targetingOrigin, aimPos)) {
                continue;
            }

            Vec3 toTarget = aimPos.m_82546_(targetingOrigin);
            float absoluteYaw = (float) Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) - 90.0F;
            float relativeYaw = Mth.m_14177_(absoluteYaw - baseYaw);
            float requiredPitch = calculateAimPitchTo(targetingOrigin, aimPos);
            if (!isPitchWithinLimits(requiredPitch)) {
                continue;
            }

            if (!this.requiresDirectLineOfSight()) {
                return aimPos;
            }

            Vec3 predictedMuzzlePos = this.getMuzzlePosition(0, baseYaw + relativeYaw, requiredPitch);
            HitResult hit = this.m_9236_().m_45547_(new ClipContext(
                predictedMuzzlePos,
                aimPos,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this
            ));

            if (hit.m_6662_() == HitResult.Type.MISS) {
                return aimPos;
            }
        }

        return null;
    }

    /**
     * Checks the chosen barrel at the rotation it has now, not the one it is turning toward.
     * Tolerance is max(1.2, threshold + 0.75): 3.25 balanced, 4.0 aggressive and 2.8 guard. An aim
     * point within 0.01 blocks of the muzzle is refused because no direction exists.
     */
    protected boolean canFireAtCurrentAim(Vec3 aimPoint, int barrelIndex) {
        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        Vec3 muzzlePos = this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
        Vec3 toAim = aimPoint.m_82546_(muzzlePos);
        if (toAim.m_82556_() < 1.0E-4D) {
            return false;
        }

        float requiredYaw = (float) Math.toDegrees(Math.atan2(toAim.f_82481_, toAim.f_82479_)) - 90.0F;
        float requiredPitch = calculateAimPitchTo(muzzlePos, aimPoint);
        float tolerance = Math.max(1.2F, this.getAimThreshold() + 0.75F);
        if (Math.abs(Mth.m_14177_(requiredYaw - absoluteYaw)) > tolerance || Math.abs(requiredPitch - absolutePitch) > tolerance) {
            return false;
        }

        if (!this.requiresDirectLineOfSight()) {
            return true;
        }

        HitResult hit = this.m_9236_().m_45547_(new ClipContext(
            muzzlePos,
            aimPoint,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            this
        ));

        return hit.m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Adds two tests to the aim check when line of sight is required. A ray along the barrel's
     * real heading must cross the padded target box. The ray runs past the aim point by the
     * target's width plus half its height, and is at least 1 block long. No other turret may be
     * hit earlier on that ray.
     */
    protected boolean canFireAtCurrentTarget(LivingEntity targetEntity, Vec3 aimPoint, int barrelIndex) {
        if (!this.canFireAtCurrentAim(aimPoint, barrelIndex)) {
            return false;
        }

        if (!this.requiresDirectLineOfSight()) {
            return true;
        }

        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        Vec3 muzzlePos = this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
        Vec3 shotDirection = Vec3.m_82498_(absolutePitch, absoluteYaw).m_82541_();
        double traceDistance = Math.max(1.0D, muzzlePos.m_82554_(aimPoint) + targetEntity.m_20205_() + targetEntity.m_20206_() * 0.5D);
        Vec3 traceEnd = muzzlePos.m_82549_(shotDirection.m_82490_(traceDistance));
        AABB targetBox = targetEntity.m_20191_().m_82400_(getTargetShotValidationPadding(targetEntity));
        var targetHit = targetBox.m_82371_(muzzlePos, traceEnd);
        if (targetHit.isEmpty()) {
            return false;
        }

        return !this.hasBlockingTurretOnShotPath(muzzlePos, traceEnd, muzzlePos.m_82557_(targetHit.get()));
    }

    /**
     * Pads the target box by 8% of its largest dimension, clamped to 0.12..0.65; an entity 0.6
     * wide and 1.8 tall gets 0.144.
     */
    private double getTargetShotValidationPadding(LivingEntity targetEntity) {
        double largestDimension = Math.max(targetEntity.m_20205_(), targetEntity.m_20206_());
        return Mth.m_14008_(largestDimension * 0.08D, 0.12D, 0.65D);
    }

    /**
     * Scans live turrets other than this one in the shot's box grown by 0.75. A turret blocks the
     * shot when the ray meets its box, grown by 0.12, closer than the target hit; squared
     * distances are compared, with a 1e-4 margin so a turret touching the hit point does not
     * count.
     */
    private boolean hasBlockingTurretOnShotPath(Vec3 shotStart, Vec3 shotEnd, double targetHitDistanceSqr) {
        AABB scanBox = new AABB(
            Math.min(shotStart.f_82479_, shotEnd.f_82479_),
            Math.min(shotStart.f_82480_, shotEnd.f_82480_),
            Math.min(shotStart.f_82481_, shotEnd.f_82481_),
            Math.max(shotStart.f_82479_, shotEnd.f_82479_),
            Math.max(shotStart.f_82480_, shotEnd.f_82480_),
            Math.max(shotStart.f_82481_, shotEnd.f_82481_)
        ).m_82400_(0.75D);

        for (Entity entity : this.m_9236_().m_6249_(
            this,
            scanBox,
            candidate -> candidate instanceof AbstractTurretEntity turret && turret != this && turret.m_6084_()
        )) {
            var turretHit = entity.m_20191_().m_82400_(0.12D).m_82371_(shotStart, shotEnd);
            if (turretHit.isEmpty()) {
                continue;
            }

            if (shotStart.m_82557_(turretHit.get()) + 1.0E-4D < targetHitDistanceSqr) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only horizontal distance counts, so with range 32 a point 30 blocks out and 20 blocks up is
     * in range; height is limited separately by pitch.
     */
    protected boolean isWithinRange(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        double horizontalDistanceSqr = dx * dx + dz * dz;
        double range = this.getDefinition().range();
        return horizontalDistanceSqr <= range * range;
    }

    /**
     * Averages the muzzle offsets of all barrels and places the average with pitch 0 and only the
     * body yaw plus the model offset. The point therefore does not move as the gun turns, which
     * keeps scores steady between ticks. x runs to the right, y up, and z backward along the
     * forward vector.
     */
    protected Vec3 getTargetingReferencePosition() {
        double avgX = 0.0D;
        double avgY = 0.0D;
        double avgZ = 0.0D;
        int barrelCount = Math.max(1, this.getDefinition().barrelCount());
        for (int i = 0; i < barrelCount; i++) {
            Vec3 muzzleOffset = this.getDefinition().barrel(i).muzzleOffset();
            avgX += muzzleOffset.f_82479_;
            avgY += muzzleOffset.f_82480_;
            avgZ += muzzleOffset.f_82481_;
        }

        avgX /= barrelCount;
        avgY /= barrelCount;
        avgZ /= barrelCount;

        float modelYaw = this.m_146908_() + this.getDefinition().modelYawOffsetDegrees();
        Vec3 forward = Vec3.m_82498_(0.0F, modelYaw);
        Vec3 right = Vec3.m_82498_(0.0F, modelYaw + 90.0F);
        Vec3 up = new Vec3(0, 1, 0);

        return this.m_20182_()
            .m_82549_(up.m_82490_(avgY))
            .m_82549_(forward.m_82490_(-avgZ))
            .m_82549_(right.m_82490_(avgX));
    }

    /**
     * Negative pitch looks up: a point 1 block up and 1 block away gives -45 degrees.
     */
    protected float calculatePitchTo(Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double horizontalDistance = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        return (float) -Math.toDegrees(Math.atan2(delta.f_82480_, horizontalDistance));
    }

    /**
     * Separate hook so subclasses can change the aim pitch while calculatePitchTo stays purely
     * geometric; every aiming and firing check uses this one.
     */
    protected float calculateAimPitchTo(Vec3 from, Vec3 to) {
        return calculatePitchTo(from, to);
    }

    protected boolean requiresDirectLineOfSight() {
        return true;
    }

    protected boolean isPitchWithinLimits(float pitch) {
        return pitch >= this.getDefinition().minPitchDegrees() && pitch <= this.getDefinition().maxPitchDegrees();
    }

    /**
     * Re-checks the target, then picks the barrel with peek so that failed checks do not skip a
     * barrel. Ammo is taken before the barrel index advances and the synced shot state is written.
     * aimLockTicks resets after each shot, so every shot needs a full lock delay again.
     */
    private void performShoot() {
        if (this.target == null) {
            return;
        }

        if (!this.canEngageTarget(this.target)) {
            this.target = null;
            this.needsTargetSearch = true;
            return;
        }

        int barrelIndex = this.peekBarrelIndexForShot();
        Vec3 shotAimPoint = this.getEngageableAimPoint(this.target);
        // A clear aim that is still blocked at the muzzle resets the lock, so the turret must hold
        // on target again before it retries.
        if (shotAimPoint == null || !this.canFireAtCurrentTarget(this.target, shotAimPoint, barrelIndex)) {
            this.resetAimLock();
            return;
        }

        // With no ammo no cooldown is set, so the same checks run again on the next tick that
        // passes the fire test.
        if (!consumeAmmo()) {
            return;
        }

        if (!this.m_9236_().f_46443_) {
            barrelIndex = this.selectBarrelIndexForShot();
            float absolutePitch = this.getCurrentPitch();
            float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
            this.f_19804_.m_135381_(IS_FIRING, true);
            this.f_19804_.m_135381_(LAST_SHOT_PITCH, absolutePitch);
            this.f_19804_.m_135381_(LAST_SHOT_YAW, absoluteYaw);
            TurretBarrelDefinition barrel = this.getDefinition().barrel(barrelIndex);
            this.f_19804_.m_135381_(LAST_SHOT_BARREL_INDEX, barrelIndex);
            // The sequence is bumped after the angles and barrel index are written, so a client
            // that sees the new count also gets matching shot data in the same sync.
            this.f_19804_.m_135381_(SHOT_SEQUENCE, this.f_19804_.m_135370_(SHOT_SEQUENCE) + 1);
            this.triggerFireAnimation(barrel);
            this.fireProjectile(absolutePitch, absoluteYaw, barrelIndex, this.target);
            this.spawnMuzzleFlash(barrelIndex);
            this.onShotFired(barrelIndex);
        }

        this.aimLockTicks = 0;
        this.shootCooldown = this.getDefinition().shootCooldownTicks();
    }

    /**
     * Manual counterpart of performShoot: the point must be in horizontal range and the current
     * aim must pass canFireAtCurrentAim. There is no target-box or blocking-turret test. It
     * returns false with no ammo used whenever a check fails.
     */
    protected boolean performManualShot(Vec3 targetPos) {
        if (!this.isWithinRange(this.getTargetingReferencePosition(), targetPos)) {
            return false;
        }

        int barrelIndex = this.peekBarrelIndexForShot();
        if (!this.canFireAtCurrentAim(targetPos, barrelIndex)) {
            return false;
        }

        if (!consumeAmmo()) {
            return false;
        }

        if (!this.m_9236_().f_46443_) {
            barrelIndex = this.selectBarrelIndexForShot();
            float absolutePitch = this.getCurrentPitch();
            float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
            this.f_19804_.m_135381_(IS_FIRING, true);
            this.f_19804_.m_135381_(LAST_SHOT_PITCH, absolutePitch);
            this.f_19804_.m_135381_(LAST_SHOT_YAW, absoluteYaw);
            TurretBarrelDefinition barrel = this.getDefinition().barrel(barrelIndex);
            this.f_19804_.m_135381_(LAST_SHOT_BARREL_INDEX, barrelIndex);
            this.f_19804_.m_135381_(SHOT_SEQUENCE, this.f_19804_.m_135370_(SHOT_SEQUENCE) + 1);
            this.triggerFireAnimation(barrel);
            this.fireProjectileAtPoint(absolutePitch, absoluteYaw, barrelIndex, targetPos);
            this.spawnMuzzleFlash(barrelIndex);
            this.onShotFired(barrelIndex);
        }

        this.aimLockTicks = 0;
        this.shootCooldown = this.getDefinition().shootCooldownTicks();
        return true;
    }

    /**
     * Reports the barrel the next shot would use without advancing; a single pattern or a lone
     * barrel always uses 0.
     */
    protected int peekBarrelIndexForShot() {
        if (this.getDefinition().firePattern() == TurretFirePattern.SINGLE || this.getDefinition().barrelCount() <= 1) {
            return 0;
        }
        return Math.floorMod(this.nextBarrelIndex, this.getDefinition().barrelCount());
    }

    /**
     * Returns the current barrel and moves to the next, so three barrels fire 0, 1, 2, 0, and so
     * on.
     */
    protected int selectBarrelIndexForShot() {
        if (this.getDefinition().firePattern() == TurretFirePattern.SINGLE || this.getDefinition().barrelCount() <= 1) {
            return 0;
        }

        int selected = Math.floorMod(this.nextBarrelIndex, this.getDefinition().barrelCount());
        this.nextBarrelIndex = (selected + 1) % this.getDefinition().barrelCount();
        return selected;
    }

    /**
     * Default projectiles ignore the target or point and fire straight along the given angles;
     * subclasses may override to use them.
     */
    protected void fireProjectile(float absolutePitch, float absoluteYaw, int barrelIndex, LivingEntity targetEntity) {
        this.spawnTaczBullet(absolutePitch, absoluteYaw, barrelIndex);
    }

    protected void fireProjectileAtPoint(float absolutePitch, float absoluteYaw, int barrelIndex, Vec3 targetPos) {
        this.spawnTaczBullet(absolutePitch, absoluteYaw, barrelIndex);
    }

    /**
     * Does nothing when the gun index or its data cannot be found. Otherwise it spawns a kinetic
     * bullet at the barrel's muzzle, launched along the given pitch and yaw at the bullet data's
     * speed, and sends the shot sound.
     */
    protected void spawnTaczBullet(float absolutePitch, float absoluteYaw, int barrelIndex) {
        GunData gunData = this.getCachedGunData();
        BulletData bulletData = this.getCachedBulletData();
        if (gunData == null || bulletData == null) {
            return;
        }

        Vec3 muzzlePos = this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
        EntityKineticBullet bullet = new EntityKineticBullet(
            this.m_9236_(),
            this,
            ItemStack.f_41583_,
            this.getDefinition().ammoId(),
            this.getDefinition().gunId(),
            true,
            gunData,
            bulletData
        );
        bullet.m_6034_(muzzlePos.f_82479_, muzzlePos.f_82480_, muzzlePos.f_82481_);

        float speed = bulletData.getSpeed();
        bullet.m_37251_(this, absolutePitch, absoluteYaw, 0f, speed, 0f);
        this.m_9236_().m_7967_(bullet);
        this.playShootSound();
    }

    /**
     * Sends the third-person shoot sound keyed by the definition's gunId to clients tracking this
     * entity, at the definition's volume; any exception is logged and the shot goes on.
     */
    protected void playShootSound() {
        if (this.m_9236_().f_46443_) {
            return;
        }

        try {
            ServerMessageSound soundPacket = new ServerMessageSound(
                this.m_19879_(),
                this.getDefinition().gunId(),
                this.getDefinition().gunId(),
                "shoot_3p",
                this.getDefinition().shootSoundVolume(),
                1.0f,
                80
            );
            NetworkHandler.sendToTrackingEntity(soundPacket, this);
        } catch (Exception e) {
            TurretLogger.log("[Turret] Shoot sound failed: " + e.getMessage());
        }
    }

    /**
     * Places an optional light through the reflected method. Light strength is round(13 + 1.5 x
     * weight), clamped to 12..15, so a weight of 1.5 gives 15 and 0.72 gives 14. Any lookup or
     * call failure is ignored, and addonFlashPresent is true only when the call returned normally,
     * which decides which particles come next.
     */
    private void spawnMuzzleFlash(int barrelIndex) {
        if (this.m_9236_().f_46443_) {
            return;
        }

        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        Vec3 muzzlePos = this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
        boolean addonFlashPresent = false;

        try {
            BlockPos flashPos = BlockPos.m_274561_(muzzlePos.f_82479_, muzzlePos.f_82480_, muzzlePos.f_82481_);
            int lightStrength = Math.min(15, Math.max(12, Math.round(13.0F + this.getShootEffectWeight() * 1.5F)));
            Method placeFlash = getCachedMuzzleFlashMethod();
            if (placeFlash != null) {
                placeFlash.invoke(null, (ServerLevel) this.m_9236_(), flashPos, lightStrength);
                addonFlashPresent = true;
            }
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 forward = Vec3.m_82498_(absolutePitch, absoluteYaw).m_82541_();
            this.spawnSupplementalMuzzleParticles(serverLevel, muzzlePos, forward, addonFlashPresent);
        }
    }

    /**
     * All particle amounts scale with the effect weight. With a base count of 8 and weight 0.9 the
     * flash count is round(8 x 1.18) = 9, so the second burst has 2 particles; smoke is round(3.8)
     * = 4, and lingering smoke round(2.8) = 3.
     */
    private void spawnSupplementalMuzzleParticles(ServerLevel serverLevel, Vec3 muzzlePos, Vec3 forward, boolean addonFlashPresent) {
        TurretDefinition definition = this.getDefinition();
        float weight = this.getShootEffectWeight();
        int flashCount = Math.max(4, Math.round(definition.muzzleFlashParticleCount() * (1.0F + weight * 0.20F)));
        double velocity = Math.max(0.02D, definition.muzzleFlashVelocity()) * (0.9D + weight * 0.10D);
        Vec3 flashOrigin = muzzlePos.m_82549_(forward.m_82490_(0.08D + weight * 0.03D));
        int smokeCount = Math.max(2, Math.round(2.0F + weight * 2.0F));
        int lingeringSmokeCount = Math.max(1, Math.round(1.0F + weight * 2.0F));

        // The first burst replaces the addon light, so it is sent only when no addon flash was
        // placed.
        if (!addonFlashPresent) {
            serverLevel.m_8767_(
                ParticleTypes.f_123747_,
                flashOrigin.f_82479_,
                flashOrigin.f_82480_,
                flashOrigin.f_82481_,
                2,
                forward.f_82479_ * 0.03D,
                forward.f_82480_ * 0.03D,
                forward.f_82481_ * 0.03D,
                0.0D
            );
        }

        Vec3 dissipateOrigin = flashOrigin.m_82549_(forward.m_82490_(0.05D + weight * 0.03D));
        serverLevel.m_8767_(
            ParticleTypes.f_123747_,
            dissipateOrigin.f_82479_,
            dissipateOrigin.f_82480_,
            dissipateOrigin.f_82481_,
            Math.max(1, flashCount / 4),
            0.01D + weight * 0.004D,
            0.01D + weight * 0.004D,
            0.01D + weight * 0.004D,
            0.0D
        );

        serverLevel.m_8767_(
            ParticleTypes.f_123762_,
            flashOrigin.f_82479_,
            flashOrigin.f_82480_,
            flashOrigin.f_82481_,
            smokeCount,
            0.018D,
            0.018D,
            0.018D,
            velocity * (0.18D + weight * 0.04D)
        );

        Vec3 lingeringOrigin = flashOrigin.m_82549_(forward.m_82490_(0.16D + weight * 0.10D)).m_82520_(0.0D, 0.03D + weight * 0.02D, 0.0D);
        serverLevel.m_8767_(
            ParticleTypes.f_123778_,
            lingeringOrigin.f_82479_,
            lingeringOrigin.f_82480_,
            lingeringOrigin.f_82481_,
            lingeringSmokeCount,
            0.012D,
            0.018D,
            0.012D,
            velocity * (0.05D + weight * 0.03D)
        );

        // The last burst runs when the definition has an aim lock delay or no addon flash was
        // placed, with 1 particle alongside the addon and 2 without it.
        if (definition.aimLockDelayTicks() > 0 || !addonFlashPresent) {
            serverLevel.m_8767_(
                ParticleTypes.f_123777_,
                flashOrigin.f_82479_,
                flashOrigin.f_82480_,
                flashOrigin.f_82481_,
                addonFlashPresent ? 1 : 2,
                0.01D,
                0.01D,
                0.01D,
                velocity * 0.10D
            );
        }
    }

    /**
     * Effect weight comes from substrings of the turret item's registry path, checked in the order
     * shown, defaulting to 0.90; flash light, particles and camera shake all scale with it.
     */
    private float getShootEffectWeight() {
        String itemPath = this.getDefinition().itemId().m_135815_();
        if (itemPath.contains("4570")) {
            return 1.50F;
        }
        if (itemPath.contains("308")) {
            return 1.00F;
        }
        if (itemPath.contains("556")) {
            return 0.72F;
        }
        return 0.90F;
    }

    /**
     * These overloads fill in barrel 0 and/or the current absolute rotation (body yaw plus
     * CURRENT_YAW) before calling the full version.
     */
    public Vec3 getMuzzlePosition() {
        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        return this.getMuzzlePosition(0, absoluteYaw, absolutePitch);
    }

    public Vec3 getMuzzlePosition(float absoluteYaw, float absolutePitch) {
        return this.getMuzzlePosition(0, absoluteYaw, absolutePitch);
    }

    public Vec3 getMuzzlePosition(int barrelIndex) {
        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        return this.getMuzzlePosition(barrelIndex, absoluteYaw, absolutePitch);
    }

    /**
     * The barrel's offset is applied in the rotated gun frame: x along the level right vector, y
     * straight up (not pitched), and z backward along the pitched forward vector. An offset of
     * (0.2, 0.5, -1) puts the muzzle 0.5 up, 1 forward and 0.2 right of the entity position.
     */
    public Vec3 getMuzzlePosition(int barrelIndex, float absoluteYaw, float absolutePitch) {
        Vec3 muzzleOffset = this.getDefinition().barrel(barrelIndex).muzzleOffset();
        double boneX = muzzleOffset.f_82479_;
        double boneY = muzzleOffset.f_82480_;
        double boneZ = muzzleOffset.f_82481_;

        float modelYaw = absoluteYaw + this.getDefinition().modelYawOffsetDegrees();
        Vec3 forward = Vec3.m_82498_(absolutePitch, modelYaw);
        Vec3 right = Vec3.m_82498_(0.0F, modelYaw + 90.0F);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 basePos = this.m_20182_();

        return basePos.m_82549_(up.m_82490_(boneY))
            .m_82549_(forward.m_82490_(-boneZ))
            .m_82549_(right.m_82490_(boneX));
    }

    public Vec3 getShellEjectPosition() {
        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        return this.getShellEjectPosition(0, absoluteYaw, absolutePitch);
    }

    public Vec3 getShellEjectPosition(float absoluteYaw, float absolutePitch) {
        return this.getShellEjectPosition(0, absoluteYaw, absolutePitch);
    }

    public Vec3 getShellEjectPosition(int barrelIndex) {
        float absoluteYaw = this.m_146908_() + this.getCurrentYaw();
        float absolutePitch = this.getCurrentPitch();
        return this.getShellEjectPosition(barrelIndex, absoluteYaw, absolutePitch);
    }

    /**
     * The shell offset's z is applied forward as given, so here positive z means forward, while in
     * getMuzzlePosition it means backward.
     */
    public Vec3 getShellEjectPosition(int barrelIndex, float absoluteYaw, float absolutePitch) {
        float modelYaw = absoluteYaw + this.getDefinition().modelYawOffsetDegrees();
        Vec3 forward = Vec3.m_82498_(absolutePitch, modelYaw);
        Vec3 right = Vec3.m_82498_(0.0F, modelYaw + 90.0F);
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 basePos = this.m_20182_();
        Vec3 shellOffset = this.getDefinition().barrel(barrelIndex).shellEjectOffset();
        double offsetRight = shellOffset.f_82479_;
        double offsetUp = shellOffset.f_82480_;
        double offsetForward = shellOffset.f_82481_;

        return basePos.m_82549_(up.m_82490_(offsetUp))
            .m_82549_(right.m_82490_(offsetRight))
            .m_82549_(forward.m_82490_(offsetForward));
    }

    public float getTargetYaw() {
        return this.f_19804_.m_135370_(TARGET_YAW);
    }

    public float getTargetPitch() {
        return this.f_19804_.m_135370_(TARGET_PITCH);
    }

    public float getCurrentYaw() {
        return this.f_19804_.m_135370_(CURRENT_YAW);
    }

    public float getCurrentPitch() {
        return this.f_19804_.m_135370_(CURRENT_PITCH);
    }

    /**
     * On the client, once smoothing has started, this returns the smoothed value; on the server it
     * returns the synced CURRENT value.
     */
    public float getRenderYaw() {
        if (this.m_9236_() != null && this.m_9236_().f_46443_ && this.clientRenderRotationInitialized) {
            return this.clientRenderYaw;
        }
        return this.getCurrentYaw();
    }

    public float getRenderPitch() {
        if (this.m_9236_() != null && this.m_9236_().f_46443_ && this.clientRenderRotationInitialized) {
            return this.clientRenderPitch;
        }
        return this.getCurrentPitch();
    }

    public int getShotSequence() {
        return this.f_19804_.m_135370_(SHOT_SEQUENCE);
    }

    public float getLastShotYaw() {
        return this.f_19804_.m_135370_(LAST_SHOT_YAW);
    }

    public float getLastShotPitch() {
        return this.f_19804_.m_135370_(LAST_SHOT_PITCH);
    }

    public int getLastShotBarrelIndex() {
        return this.f_19804_.m_135370_(LAST_SHOT_BARREL_INDEX);
    }

    public TurretBarrelDefinition getLastShotBarrel() {
        return this.getDefinition().barrel(this.getLastShotBarrelIndex());
    }

    /**
     * The target is only assigned in the server branch of the tick, so on the client this gives
     * null.
     */
    @Override
    public LivingEntity m_5448_() {
        return this.target;
    }

    public boolean isShooting() {
        return this.f_19804_.m_135370_(IS_SHOOTING);
    }

    public boolean hasTargetLock() {
        return this.f_19804_.m_135370_(HAS_TARGET_LOCK);
    }

    public boolean hasTrackedTarget() {
        return this.f_19804_.m_135370_(HAS_TRACKED_TARGET);
    }

    public boolean hasLiveTarget() {
        return this.target != null && this.target.m_6084_();
    }

    /**
     * True only when the magazine is empty and the inventory still holds valid ammo.
     */
    public boolean isReloadNeeded() {
        return this.currentAmmo <= 0 && this.getReserveAmmo() > 0;
    }

    public boolean isBlockedTargetCoolingDown() {
        return this.blockedTargetCooldownTicks > 0;
    }

    public int getBlockedTargetCooldownTicksRemaining() {
        return this.blockedTargetCooldownTicks;
    }

    /**
     * True while a live target is held but the lock delay has not yet been met.
     */
    public boolean isWaitingAimLock() {
        return this.hasLiveTarget() && !this.hasSatisfiedAimLock();
    }

    public int getAimLockTicksCurrent() {
        return this.aimLockTicks;
    }

    public int getAimLockTicksRequired() {
        return this.getAimLockDelayTicks();
    }

    public float getClientIdleBlend() {
        return this.clientIdleBlend;
    }

    /**
     * Interpolates between last tick and this tick by the clamped partial tick, then scales by the
     * blend, so idle sway fades out smoothly when a lock starts.
     */
    public float getClientIdleYawOffset(float partialTick) {
        if (!this.getDefinition().idleScanEnabled() || this.clientIdleBlend <= 0.001F) {
            return 0.0F;
        }
        float clampedPartialTick = Mth.m_14036_(partialTick, 0.0F, 1.0F);
        return Mth.m_14179_(clampedPartialTick, this.clientIdlePreviousYawOffset, this.clientIdleYawOffset) * this.clientIdleBlend;
    }

    public float getClientIdlePitchOffset(float partialTick) {
        if (!this.getDefinition().idleScanEnabled() || this.clientIdleBlend <= 0.001F) {
            return 0.0F;
        }
        float clampedPartialTick = Mth.m_14036_(partialTick, 0.0F, 1.0F);
        return Mth.m_14179_(clampedPartialTick, this.clientIdlePreviousPitchOffset, this.clientIdlePitchOffset) * this.clientIdleBlend;
    }

    protected float getClientIdleYawSpeedDegrees() {
        return DEFAULT_CLIENT_IDLE_YAW_SPEED_DEGREES;
    }

    protected float getClientIdleYawSpeedVariationDegrees() {
        return DEFAULT_CLIENT_IDLE_YAW_SPEED_VARIATION_DEGREES;
    }

    protected float getClientIdlePitchSpeedDegrees() {
        return DEFAULT_CLIENT_IDLE_PITCH_SPEED_DEGREES;
    }

    protected float getClientIdlePitchSpeedVariationDegrees() {
        return DEFAULT_CLIENT_IDLE_PITCH_SPEED_VARIATION_DEGREES;
    }

    protected float getClientIdleMaxYawOffsetDegrees() {
        return DEFAULT_CLIENT_IDLE_MAX_YAW_OFFSET_DEGREES;
    }

    protected float getClientIdleMinWideYawOffsetDegrees() {
        return DEFAULT_CLIENT_IDLE_MIN_WIDE_YAW_OFFSET_DEGREES;
    }

    protected float getClientIdleCenterYawOffsetDegrees() {
        return DEFAULT_CLIENT_IDLE_CENTER_YAW_OFFSET_DEGREES;
    }

    protected float getClientIdleMinPitchOffsetDegrees() {
        return DEFAULT_CLIENT_IDLE_MIN_PITCH_OFFSET_DEGREES;
    }

    protected float getClientIdleMaxPitchOffsetDegrees() {
        return DEFAULT_CLIENT_IDLE_MAX_PITCH_OFFSET_DEGREES;
    }

    protected int getClientIdleMinHoldTicks() {
        return DEFAULT_CLIENT_IDLE_MIN_HOLD_TICKS;
    }

    protected int getClientIdleMaxHoldTicks() {
        return DEFAULT_CLIENT_IDLE_MAX_HOLD_TICKS;
    }

    /**
     * Subclasses return a point here to switch the tick into manual aiming; null keeps the turret
     * idle in manual mode.
     */
    @Nullable
    protected Vec3 getManualAimTargetPosition() {
        return null;
    }

    protected void tickManualControl(Vec3 manualAimTarget) {
    }

    /**
     * Returning true makes the tick skip all targeting and shooting; the base class never does.
     */
    protected boolean tickPostShotReloadCycle() {
        return false;
    }

    protected void onShotFired(int barrelIndex) {
        this.spawnShotCameraImpulse(barrelIndex);
    }

    /**
     * Sends a camera shake from the firing barrel's muzzle on the server. Strength is 0.18 + 0.26
     * x weight, radius 14 + 6 x weight and duration max(3, round(3 + 2 x weight)); a weight of 1.5
     * gives 0.57, 23 blocks and 6 ticks.
     */
    protected void spawnShotCameraImpulse(int barrelIndex) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 origin = this.getMuzzlePosition(barrelIndex);
        ModNetworkHandler.sendCameraShake(
            serverLevel,
            origin,
            this.getShotCameraShakeStrength(),
            this.getShotCameraShakeRadius(),
            this.getShotCameraShakeDurationTicks()
        );
    }

    protected float getShotCameraShakeStrength() {
        return 0.18F + this.getShootEffectWeight() * 0.26F;
    }

    protected float getShotCameraShakeRadius() {
        return 14.0F + this.getShootEffectWeight() * 6.0F;
    }

    protected int getShotCameraShakeDurationTicks() {
        return Math.max(3, Math.round(3.0F + this.getShootEffectWeight() * 2.0F));
    }

    protected boolean isShootReady() {
        return this.shootCooldown <= 0;
    }

    protected boolean usesAutomaticTargeting() {
        return true;
    }

    public int getTargetFilter() {
        return this.f_19804_.m_135370_(TARGET_FILTER);
    }

    /**
     * Clamps the filter to 0..4 and writes that preset's rule bits, which FILTER_CUSTOM leaves
     * alone. Filter 1, for example, sets rules to hostiles | passives = 3. Targeting is then
     * reset.
     */
    public void setTargetFilter(int filter) {
        int clamped = Mth.m_14045_(filter, FILTER_HOSTILES_ONLY, FILTER_CUSTOM);
        this.f_19804_.m_135381_(TARGET_FILTER, clamped);
        this.applyLegacyFilterPreset(clamped);
        this.markTargetingDirty();
        TurretLogger.log("[Turret] Target filter changed: " + this.getTargetFilterName());
    }

    public int getTargetRules() {
        return this.f_19804_.m_135370_(TARGET_RULES);
    }

    /**
     * Keeps only the three rule bits, and an empty result falls back to hostiles: 8 becomes 0 and
     * then 1, while 7 stays 7. The legacy filter is then recomputed to match.
     */
    public void setTargetRules(int rules) {
        int sanitized = rules & (TARGET_RULE_HOSTILES | TARGET_RULE_PASSIVES | TARGET_RULE_PLAYERS);
        if (sanitized == 0) {
            sanitized = TARGET_RULE_HOSTILES;
        }
        this.f_19804_.m_135381_(TARGET_RULES, sanitized);
        this.syncLegacyFilterFromRules();
        this.markTargetingDirty();
    }

    public int getPlayerTargetMode() {
        return this.f_19804_.m_135370_(PLAYER_TARGET_MODE);
    }

    /**
     * Any value other than 1 becomes ALL.
     */
    public void setPlayerTargetMode(int mode) {
        int sanitized = mode == PLAYER_TARGET_MODE_WHITELIST ? PLAYER_TARGET_MODE_WHITELIST : PLAYER_TARGET_MODE_ALL;
        this.f_19804_.m_135381_(PLAYER_TARGET_MODE, sanitized);
        this.syncLegacyFilterFromRules();
        this.markTargetingDirty();
    }

    public int getTargetPriority() {
        return this.f_19804_.m_135370_(TARGET_PRIORITY);
    }

    public void setTargetPriority(int priority) {
        int sanitized = Mth.m_14045_(priority, TARGET_PRIORITY_NEAREST, TARGET_PRIORITY_EASY_LOCK);
        this.f_19804_.m_135381_(TARGET_PRIORITY, sanitized);
        this.markTargetingDirty();
    }

    /**
     * Display strings for the menu; unknown values show the defaults, matching the clamps in the
     * setters.
     */
    public String getTargetPriorityName() {
        return switch (this.getTargetPriority()) {
            case TARGET_PRIORITY_LOW_HEALTH -> "LOW HEALTH";
            case TARGET_PRIORITY_EASY_LOCK -> "EASY LOCK";
            default -> "NEAREST";
        };
    }

    public String getTargetPriorityDescription() {
        return switch (this.getTargetPriority()) {
            case TARGET_PRIORITY_LOW_HEALTH -> "Finish weak targets first";
            case TARGET_PRIORITY_EASY_LOCK -> "Favor centered targets";
            default -> "Closest valid target";
        };
    }

    public String getTargetPriorityDetail() {
        return switch (this.getTargetPriority()) {
            case TARGET_PRIORITY_LOW_HEALTH -> "Good cleanup profile";
            case TARGET_PRIORITY_EASY_LOCK -> "Smooth tracking focus";
            default -> "Fast response profile";
        };
    }

    public int getBehaviorMode() {
        return this.f_19804_.m_135370_(BEHAVIOR_MODE);
    }

    public void setBehaviorMode(int mode) {
        int sanitized = Mth.m_14045_(mode, BEHAVIOR_MODE_BALANCED, BEHAVIOR_MODE_GUARD);
        this.f_19804_.m_135381_(BEHAVIOR_MODE, sanitized);
        this.markTargetingDirty();
    }

    public String getBehaviorModeName() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> "AGGRESSIVE";
            case BEHAVIOR_MODE_GUARD -> "GUARD";
            default -> "BALANCED";
        };
    }

    public String getBehaviorModeDescription() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> "Fast engage and switch";
            case BEHAVIOR_MODE_GUARD -> "Steady hold and confirm";
            default -> "General defense mode";
        };
    }

    public String getBehaviorModeDetail() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> "Low lock delay";
            case BEHAVIOR_MODE_GUARD -> "Sticky target focus";
            default -> "Fine tuning later";
        };
    }

    /**
     * Ticks between searches while no target is held: 2 aggressive, 4 balanced and 6 guard.
     */
    private int getTargetSearchIntervalTicks() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> 2;
            case BEHAVIOR_MODE_GUARD -> 6;
            default -> TARGET_SEARCH_INTERVAL;
        };
    }

    /**
     * Ticks a non-engageable target is kept: 5 aggressive, 8 balanced and 12 guard.
     */
    private int getTargetLostGraceTicks() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> 5;
            case BEHAVIOR_MODE_GUARD -> 12;
            default -> TARGET_LOST_GRACE_TICKS;
        };
    }

    /**
     * Ticks a dropped target stays blacklisted: 12 aggressive, 20 balanced and 28 guard.
     */
    private int getBlockedTargetCooldownTicks() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> 12;
            case BEHAVIOR_MODE_GUARD -> 28;
            default -> BLOCKED_TARGET_COOLDOWN_TICKS;
        };
    }

    private float getAimThreshold() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> 3.25F;
            case BEHAVIOR_MODE_GUARD -> 2.05F;
            default -> AIM_THRESHOLD;
        };
    }

    private int getAimLockDelayTicks() {
        int base = this.getDefinition().aimLockDelayTicks();
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> Math.max(1, base - 1);
            case BEHAVIOR_MODE_GUARD -> base + 2;
            default -> base;
        };
    }

    protected float getYawRotationSpeed() {
        return this.getBehaviorRotationSpeed();
    }

    protected float getPitchRotationSpeed() {
        return this.getBehaviorRotationSpeed();
    }

    protected float getBehaviorRotationSpeed() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> this.getDefinition().rotationSpeed() * 1.12F;
            case BEHAVIOR_MODE_GUARD -> this.getDefinition().rotationSpeed() * 0.92F;
            default -> this.getDefinition().rotationSpeed();
        };
    }

    /**
     * Added to the current target's score in scoreTargetCandidate: -4 aggressive, -6 balanced and
     * -9 guard. Together with the switch threshold in findTarget, a guard turret needs a rival 13
     * points better than its target's own unbiased score.
     */
    private double getStickyTargetBias() {
        return switch (this.getBehaviorMode()) {
            case BEHAVIOR_MODE_AGGRESSIVE -> -4.0D;
            case BEHAVIOR_MODE_GUARD -> -9.0D;
            default -> -TARGET_SWITCH_IMPROVEMENT_THRESHOLD - 2.0D;
        };
    }

    public boolean targetsHostiles() {
        return (this.getTargetRules() & TARGET_RULE_HOSTILES) != 0;
    }

    public boolean targetsPassives() {
        return (this.getTargetRules() & TARGET_RULE_PASSIVES) != 0;
    }

    public boolean targetsPlayers() {
        return (this.getTargetRules() & TARGET_RULE_PLAYERS) != 0;
    }

    public boolean usesPlayerWhitelist() {
        return this.getPlayerTargetMode() == PLAYER_TARGET_MODE_WHITELIST;
    }

    public String getPlayerWhitelistRaw() {
        return this.f_19804_.m_135370_(PLAYER_WHITELIST);
    }

    /**
     * Null becomes an empty string and surrounding spaces are trimmed; the content is not
     * validated until it is parsed.
     */
    public void setPlayerWhitelistRaw(String raw) {
        this.f_19804_.m_135381_(PLAYER_WHITELIST, raw == null ? "" : raw.trim());
    }

    /**
     * Splits on commas, dropping blank tokens and any that are not UUIDs; duplicates collapse and
     * the first-seen order is kept. The string is parsed again on each call, including every
     * isPlayerWhitelisted check.
     */
    public Set<UUID> getPlayerWhitelist() {
        Set<UUID> result = new LinkedHashSet<>();
        String raw = this.getPlayerWhitelistRaw();
        if (raw.isBlank()) {
            return result;
        }

        for (String token : raw.split(",")) {
            String trimmed = token.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                result.add(UUID.fromString(trimmed));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return result;
    }

    public boolean isPlayerWhitelisted(UUID playerUuid) {
        return this.getPlayerWhitelist().contains(playerUuid);
    }

    /**
     * Joins the distinct UUIDs with commas; an empty collection stores an empty string.
     */
    public void setPlayerWhitelist(Collection<UUID> uuids) {
        String joined = uuids.stream()
            .distinct()
            .map(UUID::toString)
            .reduce((a, b) -> a + "," + b)
            .orElse("");
        this.setPlayerWhitelistRaw(joined);
    }

    /**
     * Adds the UUID if absent, removes it if present, and writes the list back in its original
     * order.
     */
    public void togglePlayerWhitelist(UUID playerUuid) {
        Set<UUID> uuids = this.getPlayerWhitelist();
        if (!uuids.add(playerUuid)) {
            uuids.remove(playerUuid);
        }
        this.setPlayerWhitelist(uuids);
    }

    /**
     * FILTER_CUSTOM and any out-of-range value leave the rules untouched.
     */
    private void applyLegacyFilterPreset(int filter) {
        switch (filter) {
            case FILTER_HOSTILES_ONLY -> this.f_19804_.m_135381_(TARGET_RULES, TARGET_RULE_HOSTILES);
            case FILTER_MOBS_ONLY -> this.f_19804_.m_135381_(TARGET_RULES, TARGET_RULE_HOSTILES | TARGET_RULE_PASSIVES);
            case FILTER_PLAYERS_ONLY -> this.f_19804_.m_135381_(TARGET_RULES, TARGET_RULE_PLAYERS);
            case FILTER_ALL -> this.f_19804_.m_135381_(TARGET_RULES, TARGET_RULE_HOSTILES | TARGET_RULE_PASSIVES | TARGET_RULE_PLAYERS);
            default -> {
            }
        }
    }

    /**
     * Maps the rules back to a preset only in ALL player mode; whitelist mode or any other bit mix
     * reports FILTER_CUSTOM.
     */
    private void syncLegacyFilterFromRules() {
        int rules = this.getTargetRules();
        int mode = this.getPlayerTargetMode();
        int filter = FILTER_CUSTOM;

        if (mode == PLAYER_TARGET_MODE_ALL) {
            if (rules == TARGET_RULE_HOSTILES) {
                filter = FILTER_HOSTILES_ONLY;
            } else if (rules == (TARGET_RULE_HOSTILES | TARGET_RULE_PASSIVES)) {
                filter = FILTER_MOBS_ONLY;
            } else if (rules == TARGET_RULE_PLAYERS) {
                filter = FILTER_PLAYERS_ONLY;
            } else if (rules == (TARGET_RULE_HOSTILES | TARGET_RULE_PASSIVES | TARGET_RULE_PLAYERS)) {
                filter = FILTER_ALL;
            }
        }

        this.f_19804_.m_135381_(TARGET_FILTER, filter);
    }

    /**
     * On the server this clears the target, aim lock, blacklist and lost counter, resets the aim
     * to idle and forces a search next tick; on the client it returns at once.
     */
    protected void markTargetingDirty() {
        if (this.m_9236_() != null && this.m_9236_().f_46443_) {
            return;
        }
        this.clearTargetState();
        this.aimAtIdleNeutral();
        this.blockedTargetId = -1;
        this.blockedTargetCooldownTicks = 0;
        this.targetLostTicks = 0;
        this.resetAimLock();
        this.needsTargetSearch = true;
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    @Nullable
    public String getOwnerName() {
        return this.ownerName;
    }

    public void setOwner(Player player) {
        this.setOwner(player.m_20148_(), player.m_36316_().getName());
    }

    public void setOwner(UUID ownerUuid, @Nullable String ownerName) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(ownerUuid));
        this.ownerName = ownerName;
    }

    public boolean isOwnedBy(Player player) {
        return this.getOwnerUUID().map(uuid -> uuid.equals(player.m_20148_())).orElse(false);
    }

    /**
     * Allowed when player.m_150110_().f_35937_ is set (the same flag m_6667_ reads as isCreative),
     * when the turret has no owner, or when the player is the owner.
     */
    public boolean canPlayerConfigure(Player player) {
        return player.m_150110_().f_35937_ || this.getOwnerUUID().isEmpty() || this.isOwnedBy(player);
    }

    public String getTargetFilterName() {
        return switch (this.getTargetFilter()) {
            case FILTER_HOSTILES_ONLY -> "hostiles";
            case FILTER_MOBS_ONLY -> "mobs";
            case FILTER_PLAYERS_ONLY -> "players";
            case FILTER_ALL -> "all";
            case FILTER_CUSTOM -> "custom";
            default -> "unknown";
        };
    }

    /**
     * Saves everything the pickup tag holds plus the gun stack, both rotation pairs and IsFiring.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.hasGun()) {
            tag.m_128365_("Gun", this.getGun().m_41739_(new CompoundTag()));
        }

        tag.m_128350_("TargetYaw", this.getTargetYaw());
        tag.m_128350_("TargetPitch", this.getTargetPitch());
        tag.m_128350_("CurrentYaw", this.getCurrentYaw());
        tag.m_128350_("CurrentPitch", this.getCurrentPitch());

        CompoundTag inventoryTag = new CompoundTag();
        for (int i = 0; i < this.inventory.m_6643_(); i++) {
            ItemStack stack = this.inventory.m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag slotTag = new CompoundTag();
                stack.m_41739_(slotTag);
                inventoryTag.m_128365_("Slot" + i, slotTag);
            }
        }
        tag.m_128365_("Inventory", inventoryTag);
        tag.m_128405_("CurrentAmmo", this.currentAmmo);
        tag.m_128405_("TargetFilter", this.getTargetFilter());
        tag.m_128405_("TargetRules", this.getTargetRules());
        tag.m_128405_("PlayerTargetMode", this.getPlayerTargetMode());
        tag.m_128405_("TargetPriority", this.getTargetPriority());
        tag.m_128405_("BehaviorMode", this.getBehaviorMode());
        tag.m_128359_("PlayerWhitelist", this.getPlayerWhitelistRaw());
        tag.m_128379_("IsFiring", this.f_19804_.m_135370_(IS_FIRING));
        tag.m_128405_("NextBarrelIndex", this.nextBarrelIndex);
        this.getOwnerUUID().ifPresent(owner -> tag.m_128362_("Owner", owner));
        if (this.ownerName != null && !this.ownerName.isBlank()) {
            tag.m_128359_("OwnerName", this.ownerName);
        }
    }

    /**
     * Rotations are restored straight into synced data. Inventory slots present in the tag
     * overwrite their slot, and slots without a key keep what they held. Settings go through the
     * same setter order as readPickupData.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);

        if (tag.m_128441_("Gun")) {
            this.setGun(ItemStack.m_41712_(tag.m_128469_("Gun")));
        }

        float savedYaw = tag.m_128457_("CurrentYaw");
        float savedPitch = tag.m_128457_("CurrentPitch");

        this.f_19804_.m_135381_(TARGET_YAW, tag.m_128457_("TargetYaw"));
        this.f_19804_.m_135381_(TARGET_PITCH, tag.m_128457_("TargetPitch"));
        this.f_19804_.m_135381_(CURRENT_YAW, savedYaw);
        this.f_19804_.m_135381_(CURRENT_PITCH, savedPitch);

        if (tag.m_128441_("Inventory")) {
            CompoundTag inventoryTag = tag.m_128469_("Inventory");
            for (int i = 0; i < this.inventory.m_6643_(); i++) {
                String slotKey = "Slot" + i;
                if (inventoryTag.m_128441_(slotKey)) {
                    this.inventory.m_6836_(i, ItemStack.m_41712_(inventoryTag.m_128469_(slotKey)));
                }
            }
        }

        this.currentAmmo = tag.m_128451_("CurrentAmmo");
        if (tag.m_128441_("NextBarrelIndex")) {
            this.nextBarrelIndex = Math.floorMod(tag.m_128451_("NextBarrelIndex"), this.getDefinition().barrelCount());
        }
        // Each setter here runs markTargetingDirty on the server, so when any setting key is
        // present, the TARGET rotation restored above is replaced by the idle pose while CURRENT
        // keeps its saved value, and the turret turns from there.
        if (tag.m_128441_("TargetFilter")) {
            this.setTargetFilter(tag.m_128451_("TargetFilter"));
        }
        if (tag.m_128441_("TargetRules")) {
            this.setTargetRules(tag.m_128451_("TargetRules"));
        }
        if (tag.m_128441_("PlayerTargetMode")) {
            this.setPlayerTargetMode(tag.m_128451_("PlayerTargetMode"));
        }
        if (tag.m_128441_("TargetPriority")) {
            this.setTargetPriority(tag.m_128451_("TargetPriority"));
        }
        if (tag.m_128441_("BehaviorMode")) {
            this.setBehaviorMode(tag.m_128451_("BehaviorMode"));
        }
        if (tag.m_128441_("PlayerWhitelist")) {
            this.setPlayerWhitelistRaw(tag.m_128461_("PlayerWhitelist"));
        }
        // A tag without an owner clears both the synced UUID and the cached name.
        if (tag.m_128403_("Owner")) {
            this.setOwner(tag.m_128342_("Owner"), tag.m_128461_("OwnerName"));
        } else {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.empty());
            this.ownerName = null;
        }

        if (tag.m_128441_("IsFiring")) {
            this.f_19804_.m_135381_(IS_FIRING, tag.m_128471_("IsFiring"));
        }

        // Forces a search on the first tick after loading, since the target itself is never saved.
        this.needsTargetSearch = true;
    }

    public boolean isFiring() {
        return this.f_19804_.m_135370_(IS_FIRING);
    }

    /**
     * One fire controller gets one trigger per barrel with a non-blank animation key, and is added
     * only when at least one exists. A separate reload controller is added only when the subclass
     * supplies a reload key.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<AbstractTurretEntity> controller =
            new AnimationController<>(this, "fire_controller", 0, state -> PlayState.CONTINUE);

        boolean hasFireAnimation = false;
        for (TurretBarrelDefinition barrel : this.getDefinition().barrels()) {
            if (!this.hasFireAnimation(barrel)) {
                continue;
            }

            controller = controller.triggerableAnim(
                this.getBarrelTriggerName(barrel),
                RawAnimation.begin().thenPlay(barrel.fireAnimationKey())
            );
            hasFireAnimation = true;
        }

        if (hasFireAnimation) {
            controllers.add(controller.receiveTriggeredAnimations());
        }

        String reloadAnimationKey = this.getReloadAnimationKey();
        if (reloadAnimationKey != null && !reloadAnimationKey.isBlank()) {
            AnimationController<AbstractTurretEntity> reloadController =
                new AnimationController<>(this, this.getReloadControllerName(), 0, state -> PlayState.CONTINUE);
            reloadController = reloadController.triggerableAnim(
                this.getReloadTriggerName(),
                RawAnimation.begin().thenPlay(reloadAnimationKey)
            );
            controllers.add(reloadController.receiveTriggeredAnimations());
        }
    }

    private boolean hasFireAnimation(TurretBarrelDefinition barrel) {
        return barrel.fireAnimationKey() != null && !barrel.fireAnimationKey().isBlank();
    }

    /**
     * Triggers on fire_controller under the same name registerControllers used, so barrels without
     * an animation key are skipped silently.
     */
    private void triggerFireAnimation(TurretBarrelDefinition barrel) {
        if (this.hasFireAnimation(barrel)) {
            this.triggerAnim("fire_controller", this.getBarrelTriggerName(barrel));
        }
    }

    @Nullable
    protected String getReloadAnimationKey() {
        return null;
    }

    protected String getReloadControllerName() {
        return "reload_controller";
    }

    protected String getReloadTriggerName() {
        return "reload";
    }

    /**
     * Stops the trigger before firing it again so a reload started mid-animation plays from the
     * beginning.
     */
    protected void triggerReloadAnimation() {
        String reloadAnimationKey = this.getReloadAnimationKey();
        if (reloadAnimationKey == null || reloadAnimationKey.isBlank()) {
            return;
        }

        this.stopTriggeredAnimation(this.getReloadControllerName(), this.getReloadTriggerName());
        this.triggerAnim(this.getReloadControllerName(), this.getReloadTriggerName());
    }

    /**
     * Trigger names come from barrel ids, so two barrels with the same id share one trigger.
     */
    private String getBarrelTriggerName(TurretBarrelDefinition barrel) {
        return "fire_" + barrel.id();
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public ShooterDataHolder getDataHolder() {
        return this.dataHolder;
    }

    public ItemStack getGun() {
        return this.f_19804_.m_135370_(GUN);
    }

    public void setGun(ItemStack gun) {
        this.f_19804_.m_135381_(GUN, gun);
    }

    /**
     * True only for a non-empty stack whose item implements IGun.
     */
    public boolean hasGun() {
        return !this.getGun().m_41619_() && this.getGun().m_41720_() instanceof IGun;
    }

    @Override
    public void initialData() {
    }

    @Override
    public void draw(Supplier<ItemStack> itemStackSupplier) {
    }

    /**
     * Exposes the tick-based cooldown as is to gun-library code that reads it.
     */
    @Override
    public long getSynShootCoolDown() {
        return this.shootCooldown;
    }

    @Override
    public long getSynMeleeCoolDown() {
        return 0L;
    }

    @Override
    public long getSynDrawCoolDown() {
        return 0L;
    }

    @Override
    public boolean getSynIsBolting() {
        return false;
    }

    /**
     * Builds a virtual gun stack for the definition's gunId, with its first fire mode and a full
     * ammo count, evaluates its properties once and caches them. Without gun data it returns a
     * fresh, uncached instance, so later calls try again.
     */
    @Override
    public AttachmentCacheProperty getCacheProperty() {
        if (this.cachedAttachmentCacheProperty != null) {
            return this.cachedAttachmentCacheProperty;
        }

        GunData gunData = this.getCachedGunData();
        if (gunData == null) {
            return new AttachmentCacheProperty();
        }

        ItemStack virtualGun = GunItemBuilder.create()
            .setId(this.getDefinition().gunId())
            .setFireMode(gunData.getFireModeSet().get(0))
            .setAmmoCount(gunData.getAmmoAmount())
            .setAmmoInBarrel(true)
            .build();

        AttachmentCacheProperty cache = new AttachmentCacheProperty();
        cache.eval(virtualGun, gunData);
        this.cachedAttachmentCacheProperty = cache;
        return cache;
    }

    @Override
    public void updateCacheProperty(AttachmentCacheProperty cacheProperty) {
    }

    @Override
    public ReloadState getSynReloadState() {
        return new ReloadState();
    }

    @Nullable
    private CommonGunIndex getCachedGunIndex() {
        // An empty lookup result is stored as null, so the index is looked up again on each call
        // until one is found.
        if (this.cachedGunIndex == null) {
            this.cachedGunIndex = TimelessAPI.getCommonGunIndex(this.getDefinition().gunId()).orElse(null);
        }
        return this.cachedGunIndex;
    }

    @Nullable
    private GunData getCachedGunData() {
        if (this.cachedGunData == null) {
            CommonGunIndex gunIndex = this.getCachedGunIndex();
            if (gunIndex != null) {
                this.cachedGunData = gunIndex.getGunData();
            }
        }
        return this.cachedGunData;
    }

    @Nullable
    private BulletData getCachedBulletData() {
        if (this.cachedBulletData == null) {
            GunData gunData = this.getCachedGunData();
            if (gunData != null) {
                this.cachedBulletData = gunData.getBulletData();
            }
        }
        return this.cachedBulletData;
    }

    // Optional muzzle-light addon, looked up by reflection so it stays a soft dependency.
    @Nullable
    private static Method getCachedMuzzleFlashMethod() throws ClassNotFoundException, NoSuchMethodException {
        // Lookup exceptions propagate to spawnMuzzleFlash, which catches them. The resolved flag
        // is set only after both the class and the method are found, so a failed lookup runs again
        // on the next shot.
        if (!muzzleFlashMethodResolved) {
            Class<?> flashManager = Class.forName("com.armatyrich.taczxgunlightsaddon.server.ServerMuzzleFlashManager");
            cachedMuzzleFlashMethod = flashManager.getMethod("placeFlash", ServerLevel.class, BlockPos.class, int.class);
            muzzleFlashMethodResolved = true;
        }
        return cachedMuzzleFlashMethod;
    }

    /**
     * Fixed answers to gun operator state queries: fully aimed, aiming, no sprint time, and no
     * sprint status whatever is passed in.
     */
    @Override
    public float getSynAimingProgress() {
        return 1.0F;
    }

    @Override
    public boolean getSynIsAiming() {
        return true;
    }

    @Override
    public float getSynSprintTime() {
        return 0.0F;
    }

    @Override
    public void crawl(boolean isCrawl) {
    }

    @Override
    public void aim(boolean isAim) {
    }

    @Override
    public boolean getProcessedSprintStatus(boolean sprint) {
        return false;
    }

    @Override
    public boolean consumesAmmoOrNot() {
        return true;
    }

    @Override
    public boolean needCheckAmmo() {
        return true;
    }

    /**
     * Only reports whether the magazine has rounds (SUCCESS) or not (NOT_DRAW); it neither fires
     * nor uses ammo, because real shots go through performShoot.
     */
    @Override
    public ShootResult shoot(Supplier<Float> yaw, Supplier<Float> pitch, long timestamp) {
        if (this.currentAmmo > 0) {
            return ShootResult.SUCCESS;
        }
        return ShootResult.NOT_DRAW;
    }

    @Override
    public ShootResult shoot(Supplier<Float> yaw, Supplier<Float> pitch) {
        return this.shoot(yaw, pitch, System.currentTimeMillis());
    }

    @Override
    public void melee() {
    }

    @Override
    public void zoom() {
    }

    @Override
    public void fireSelect() {
    }

    @Override
    public void cancelReload() {
    }

    /**
     * Gun-library reload requests top up the magazine from the inventory slots, with the same
     * rules as the tick's reload.
     */
    @Override
    public void reload() {
        this.tryReloadFromInventory();
    }

    @Override
    public void bolt() {
    }

    /**
     * Returns false for every interval; client tracers come from the synced shot sequence in
     * handleClientShotEffects instead.
     */
    @Override
    public boolean nextBulletIsTracer(int tracerCountInterval) {
        return false;
    }
}
