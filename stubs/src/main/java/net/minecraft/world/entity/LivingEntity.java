// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity: attributes, synched health, hand items, body/head yaw.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    protected boolean dead;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        // When the type has no registered supplier, this falls back to the plain living set of
        // attributes; vanilla has no such fallback.
        this.attributeSupplier = supplier != null ? supplier : m_21183_().m_22265_();
        m_21153_(m_21233_());
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() { f_19804_.m_135372_(DATA_HEALTH, 1.0F); }

    @Override
    public void m_7378_(CompoundTag tag) {
        f_20883_ = f_20884_ = f_20885_ = f_20886_ = m_146908_();
        // Only Health is loaded and saved here; vanilla also keeps attributes, effects, hurt and
        // death times, absorption and more.
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) m_21153_(tag.m_128457_("Health"));
    }

    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", m_21223_()); }

    // Server side: the dead are removed 20 ticks after death; mobs and other non-players fall (0.08) and move, with
    // vanilla's drag (0.98 vertical; 0.91 horizontal, 0.546 on the ground). Players are moved by their client.
    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_8119_();
        if (m_21223_() <= 0.0F && ++deathTime >= 20 && !m_9236_().f_46443_) m_146870_();
        if (m_9236_().f_46443_ || m_213877_() || this instanceof Player) return;
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        // Friction is fixed at 0.546 (0.6 × 0.91), as on an ordinary block; vanilla uses the
        // friction of the block below.
        double drag = m_20096_() ? 0.546D : 0.91D;
        m_20334_(v.f_82479_ * drag, (m_20068_() ? v.f_82480_ : v.f_82480_ - 0.08D) * 0.98D, v.f_82481_ * drag);
    }

    // Vanilla hurt: not on the client nor when dying; armour absorbs
    // damage * (1 - clamp(armor - damage / (2 + toughness / 4), armor / 5, 20) / 25); death at 0 health.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // There are no invulnerability ticks, knockback, absorption or armour-bypassing damage
        // types here, so every hit from any source is reduced by armour and applied at once.
        if (m_9236_().f_46443_ || m_213877_() || m_21223_() <= 0.0F) return false;
        float armor = (float) m_21133_(Attributes.f_22284_), toughness = (float) m_21133_(Attributes.f_22285_);
        amount *= 1.0F - Mth.m_14036_(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F) / 25.0F;
        m_21153_(m_21223_() - amount);
        if (m_21223_() <= 0.0F) m_6667_(source);
        return true;
    }

    // Vanilla die: once; the host has no loot tables, so only subclasses (the turret) drop anything.
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) return;
        dead = true;
        m_20124_(Pose.DYING);
    }

    // Vanilla isPickable: living entities are hit by ray casts (projectiles) until removed.
    @Override
    public boolean m_6087_() { return !m_213877_(); }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, attributeSupplier::createInstance);
    }

    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance == null) throw new IllegalArgumentException("Entity has no attribute " + attribute.m_22087_());
        return instance.m_22135_();
    }

    public float m_21223_() { return f_19804_.m_135370_(DATA_HEALTH); }

    public void m_21153_(float health) { f_19804_.m_135381_(DATA_HEALTH, Math.max(0.0F, Math.min(m_21233_(), health))); }

    public final float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    @Override
    public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }

    public ItemStack m_21120_(InteractionHand hand) { return handItems[hand.ordinal()]; }

    public void m_21008_(InteractionHand hand, ItemStack stack) { handItems[hand.ordinal()] = stack; }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }

    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }
}
