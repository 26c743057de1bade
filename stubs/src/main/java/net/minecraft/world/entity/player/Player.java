// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player: profile, inventory, abilities, held items, recorded messages.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Message> messages = new ArrayList<>();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile.getId() != null) this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.m_8020_(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : Inventory.SLOT_OFFHAND, stack);
    }

    public boolean m_36341_() { return m_6144_(); }

    // Vanilla Player.hurt: invulnerable players (creative) take no damage.
    @Override
    public boolean m_6469_(DamageSource source, float amount) { return !abilities.invulnerable && super.m_6469_(source, amount); }

    /**
     * Records the message for later reading, whereas Minecraft's Player does nothing here and only
     * its server player sends it on.
     */
    public void m_5661_(Component message, boolean actionBar) { messages.add(new Message(message, actionBar)); }

    public List<Message> getMessages() { return messages; }

    // Thrown from the eyes (less 0.3) along the view at 0.3 blocks a tick, slightly up; the server adds it to the level.
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // The thrower flag is ignored and no pickup delay or random spread is set, unlike
        // Minecraft, which marks the thrower and delays pickup.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + getEyeHeight() - 0.3D, m_20189_(), stack);
        Vec3 look = Vec3.m_82498_(m_146909_(), m_146908_());
        item.m_20334_(look.f_82479_ * 0.3D, look.f_82480_ * 0.3D + 0.1D, look.f_82481_ * 0.3D);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    /**
     * No attack speed or luck attribute is added, which Minecraft's player builder also adds.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D);
    }

    @Override
    public float getEyeHeight() { return m_6144_() ? 1.27F : 1.62F; }

    public record Message(Component text, boolean actionBar) {}
}
