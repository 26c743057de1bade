// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer: the server-side player entity and its input.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    // Host input: right-click a block face with the held item (its useOn).
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        // Goes straight to the item; the game first lets the clicked block handle the use unless
        // sneaking.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().m_6225_(new UseOnContext(m_9236_(), this, hand, stack, hit));
    }

    // Host input: right-click an entity (sneaking or not, per setSneaking).
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return m_20145_() ? InteractionResult.PASS : entity.m_6096_(this, hand);
    }

    // Host input: a melee hit of the given damage, unless the target skips attacks from this player.
    public boolean attack(Entity target, float amount) {
        return !target.m_7313_(this) && target.m_6469_(new DamageSource("player", this, this), amount);
    }

    public void setSneaking(boolean sneaking) {
        m_20260_(sneaking);
        m_20124_(sneaking ? Pose.CROUCHING : Pose.STANDING);
    }

    public void setSprinting(boolean sprinting) { m_6858_(sprinting); }

    // Creative: instant build and invulnerable (as the game mode sets the abilities).
    public void setCreative(boolean creative) {
        m_150110_().f_35937_ = creative;
        m_150110_().invulnerable = creative;
    }
}
