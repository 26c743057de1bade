package com.core.turrettacz;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/** Boots the stand-in game once per test JVM (surefire forks one JVM per test class) and plays the player's part. */
public final class TestGame {
    /**
     * Null until the first boot; after that it holds the game folder for the rest of the JVM.
     */
    private static Path gameDir;

    private TestGame() {
    }

    /**
     * Synchronized, so concurrent callers boot only once and all get the same folder; properties
     * read at boot must be set before the first call.
     */
    public static synchronized Path boot() {
        if (gameDir == null) {
            try {
                // Each JVM gets a fresh temporary folder, and files the game writes, such as the
                // exported pack, go there.
                gameDir = Files.createTempDirectory("turrettacz-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ModLoader.boot(gameDir);
        }
        return gameDir;
    }

    public static MinecraftServer startServer() {
        boot();
        // Every call builds a new server over the one booted game.
        return new MinecraftServer();
    }

    public static ItemStack item(String id, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), count);
    }

    /** TACZ ammo item holding {@code count} rounds of {@code ammoId}. */
    public static ItemStack ammo(String ammoId, int count) {
        // The stack count is used as the number of rounds.
        ItemStack stack = item("tacz:ammo", count);
        stack.m_41784_().m_128359_("AmmoId", ammoId);
        return stack;
    }

    /** Spawns an entity of a registered type (e.g. "minecraft:zombie") at a position, facing a yaw. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> T spawn(ServerLevel level, String typeId, double x, double y, double z, float yaw) {
        // The cast is unchecked, so a wrong T only fails where the caller assigns the result.
        T entity = (T) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(typeId)).m_20615_(level);
        entity.m_7678_(x, y, z, yaw, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** The entities of a type in the level, in the order they were added. */
    public static <T> List<T> all(ServerLevel level, Class<T> type) {
        return level.allEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The text of the last chat or action-bar message the player got. */
    public static String lastMessage(Player player) {
        List<Player.Message> messages = player.getMessages();
        // Throws when the player has received no messages yet.
        return messages.get(messages.size() - 1).text().getString();
    }

    /** The player uses the held stack on the top face of {@code ground}, as a right-click does. */
    public static InteractionResult useOnTop(ServerPlayer player, ItemStack held, BlockPos ground) {
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        // Hits the centre of the top face; for example, ground (0, -1, 4) gives (0.5, 0, 4.5).
        Vec3 hit = new Vec3(ground.m_123341_() + 0.5D, ground.m_123342_() + 1.0D, ground.m_123343_() + 0.5D);
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(hit, Direction.UP, ground, false));
    }

    /** Places a turret item on top of {@code ground} and returns the turret that appeared. */
    public static AbstractTurretEntity placeTurret(ServerPlayer player, String itemId, BlockPos ground) {
        useOnTop(player, item(itemId, 1), ground);
        BlockPos above = ground.m_7494_();
        // Searches a 3 × 3 × 3 box around the block above ground; for ground (20, -1, 0) that box
        // runs from (19, -1, -1) to (22, 2, 2), which still contains a 2x2 mortar standing at (21,
        // 0, 1); it throws if no turret is found.
        AABB around = new AABB(above.m_123341_() - 1, above.m_123342_() - 1, above.m_123343_() - 1,
                above.m_123341_() + 2, above.m_123342_() + 2, above.m_123343_() + 2);
        return player.m_9236_().m_45976_(AbstractTurretEntity.class, around).stream().findFirst().orElseThrow();
    }

    /** The player stands at (x+0.5, 0, 0.5) facing south and places a turret on (x, -1, 2), loaded with 60 rounds of its ammo. */
    public static AbstractTurretEntity armedTurret(ServerPlayer player, String itemId, int x) {
        // Facing south with yaw 0, so the turret placed at (x, -1, 2) stands 2 blocks ahead of the
        // player.
        player.m_7678_(x + 0.5D, 0.0D, 0.5D, 0.0F, 0.0F);
        AbstractTurretEntity turret = placeTurret(player, itemId, new BlockPos(x, -1, 2));
        // Slot 0 gets 60 rounds of the turret's own ammo id.
        turret.getInventory().m_6836_(0, ammo(turret.getDefinition().ammoId().toString(), 60));
        return turret;
    }
}
