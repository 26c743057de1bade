/*
 * Keeps client-only turret placement preview state, updated at the END phase of each client tick.
 * While a TurretItem is in either hand, V toggles a locked spawn position and yaw. C asks
 * TurretReachabilityHelper whether the targeted block is reachable from the preview spawn
 * position, shows the result and records it in a short history, newest first. Holding C for 40
 * ticks clears that history and blocks checks until release. All state is static and is reset
 * whenever the player or f_91073_ is null or no turret is held; other code reads it through the
 * public getters.
 */
package com.core.turrettacz.client;

import com.core.turrettacz.TurretTACZMod;
import com.core.turrettacz.item.TurretItem;
import com.core.turrettacz.util.TurretPlacementHelper;
import com.core.turrettacz.util.TurretReachabilityHelper;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = TurretTACZMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TurretPlacementPreviewState {
    /**
     * The history keeps at most five distinct block positions; older entries are dropped from the
     * tail.
     */
    private static final int MAX_HISTORY_ENTRIES = 5;
    /**
     * Forty consecutive ticks with the check key down, two seconds at 20 ticks per second, clear
     * the history.
     */
    private static final int CLEAR_HISTORY_HOLD_TICKS = 40;
    /**
     * After each check or clear, check presses are ignored for 7 ticks.
     */
    private static final int REACH_CHECK_COOLDOWN_TICKS = 7;

    /**
     * lockedSpawnPos and lockedYaw are set together when locking and nulled together in clearLock;
     * hasLockedPreview tests only the position.
     */
    @Nullable
    private static BlockPos lockedSpawnPos;
    @Nullable
    private static Float lockedYaw;
    private static final Deque<ReachabilityHistoryEntry> REACHABILITY_HISTORY = new ArrayDeque<>();
    /**
     * Counts consecutive ticks with the check key down and returns to zero on release.
     */
    private static int reachCheckHoldTicks;
    private static int reachCheckCooldownTicks;
    private static boolean reachHistoryClearedThisHold;
    /**
     * Set by a long-press clear so that presses queued during that same hold start no new check;
     * cleared on release.
     */
    private static boolean suppressReachCheckUntilRelease;

    private TurretPlacementPreviewState() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only END is handled, so the logic runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        // With no player or no f_91073_, the lock and the whole history state are dropped so
        // nothing carries over.
        if (player == null || minecraft.f_91073_ == null) {
            clearLock();
            clearReachabilityHistory();
            return;
        }

        // Switching away from a turret item also discards the lock, the history, and the cooldown
        // and hold counters.
        if (!isHoldingTurret(player)) {
            clearLock();
            clearReachabilityHistory();
            return;
        }

        // The decrement comes before key handling: a check at tick t sets 7, which reaches 0 at
        // tick t+7, when the next press is accepted.
        if (reachCheckCooldownTicks > 0) {
            reachCheckCooldownTicks--;
        }

        // The loop drains every queued m_90859_ result this tick, and each one toggles, so two
        // queued presses lock and then unlock when the first one manages to lock.
        while (ModKeyMappings.TOGGLE_TURRET_PREVIEW_LOCK.m_90859_()) {
            if (lockedSpawnPos != null) {
                clearLock();
                player.m_5661_(Component.m_237115_("message.turrettacz.preview_lock.disabled"), true);
                continue;
            }

            BlockPos currentPreviewPos = getCurrentPreviewSpawnPos(minecraft);
            // When no block is targeted, the press does nothing and sends no message.
            if (currentPreviewPos != null) {
                lockedSpawnPos = currentPreviewPos.m_7949_();
                // The yaw is captured at lock time, so later checks use the orientation the player
                // had when locking.
                lockedYaw = TurretPlacementHelper.getPlacementYaw(player);
                player.m_5661_(Component.m_237115_("message.turrettacz.preview_lock.enabled"), true);
            }
        }

        // Presses queued during the cooldown or suppression are consumed and discarded, not
        // deferred.
        while (ModKeyMappings.CHECK_TURRET_PREVIEW_REACH.m_90859_()) {
            if (suppressReachCheckUntilRelease || reachCheckCooldownTicks > 0) {
                continue;
            }

            evaluatePointedReachability(minecraft, player);
            reachCheckCooldownTicks = REACH_CHECK_COOLDOWN_TICKS;
        }

        // Runs every tick while a turret is held, so hold counting continues on ticks with no
        // queued press.
        handleReachabilityHistoryClear(player);
    }

    public static boolean hasLockedPreview() {
        return lockedSpawnPos != null;
    }

    @Nullable
    public static BlockPos getLockedSpawnPos() {
        return lockedSpawnPos;
    }

    @Nullable
    public static Float getLockedYaw() {
        return lockedYaw;
    }

    public static void clearLock() {
        lockedSpawnPos = null;
        lockedYaw = null;
    }

    /**
     * Also zeroes the cooldown and hold flags, so calling it from elsewhere re-enables checks
     * immediately.
     */
    public static void clearReachabilityHistory() {
        REACHABILITY_HISTORY.clear();
        reachCheckHoldTicks = 0;
        reachCheckCooldownTicks = 0;
        reachHistoryClearedThisHold = false;
        suppressReachCheckUntilRelease = false;
    }

    /**
     * Returns the live deque itself, so callers see later updates and any change they make alters
     * the stored history.
     */
    public static Deque<ReachabilityHistoryEntry> getReachabilityHistory() {
        return REACHABILITY_HISTORY;
    }

    private static boolean isHoldingTurret(LocalPlayer player) {
        return isTurret(player.m_21205_()) || isTurret(player.m_21206_());
    }

    private static boolean isTurret(ItemStack stack) {
        return stack.m_41720_() instanceof TurretItem;
    }

    /**
     * The main hand wins when both hands hold a turret item.
     */
    @Nullable
    private static TurretItem getHeldTurretItem(LocalPlayer player) {
        if (player.m_21205_().m_41720_() instanceof TurretItem mainHand) {
            return mainHand;
        }
        if (player.m_21206_().m_41720_() instanceof TurretItem offHand) {
            return offHand;
        }
        return null;
    }

    @Nullable
    private static BlockPos getCurrentPreviewSpawnPos(Minecraft minecraft) {
        // Only a BlockHitResult yields a spawn position; any other HitResult gives null.
        HitResult hitResult = minecraft.f_91077_;
        if (hitResult instanceof BlockHitResult blockHitResult) {
            return TurretPlacementHelper.getSpawnPos(blockHitResult);
        }
        return null;
    }

    private static void evaluatePointedReachability(Minecraft minecraft, LocalPlayer player) {
        TurretItem turretItem = getHeldTurretItem(player);
        if (turretItem == null || minecraft.f_91073_ == null) {
            return;
        }

        // With a lock, the spawn position comes from the lock, while the target below is always
        // the current hit, so one locked spawn can be tested against many blocks.
        BlockPos spawnPos = hasLockedPreview() ? getLockedSpawnPos() : getCurrentPreviewSpawnPos(minecraft);
        if (spawnPos == null) {
            player.m_5661_(Component.m_237115_("message.turrettacz.preview_check.no_preview"), true);
            return;
        }

        HitResult hitResult = minecraft.f_91077_;
        // Reached with a lock while the player is not pointing at a block.
        if (!(hitResult instanceof BlockHitResult blockHitResult)) {
            player.m_5661_(Component.m_237115_("message.turrettacz.preview_check.no_target"), true);
            return;
        }

        // The locked yaw is used only when both lock fields are set; otherwise the player's
        // current placement yaw is used.
        float yaw = hasLockedPreview() && getLockedYaw() != null
                ? getLockedYaw()
                : TurretPlacementHelper.getPlacementYaw(player);
        TurretReachabilityHelper.ReachabilityResult result = TurretReachabilityHelper.evaluate(
                minecraft.f_91073_,
                turretItem.getDefinition(),
                spawnPos,
                yaw,
                hitResult.m_82450_()
        );

        // Rounded and floored at 1 for display: 0.4 becomes 1 and 12.6 becomes 13.
        int roundedDistance = Math.max(1, (int) Math.round(result.distance()));
        // A switch expression over the enum with no default must cover every status, so adding a
        // ReachabilityStatus constant breaks compilation here until it is handled.
        MutableComponent message = switch (result.status()) {
            case REACHABLE -> Component.m_237110_("message.turrettacz.preview_check.reachable", roundedDistance);
            case OUT_OF_RANGE -> Component.m_237110_("message.turrettacz.preview_check.range", roundedDistance);
            case OUT_OF_ELEVATION -> Component.m_237110_("message.turrettacz.preview_check.elevation", roundedDistance);
            case BLOCKED -> Component.m_237110_("message.turrettacz.preview_check.blocked", roundedDistance);
        };
        // The history records the targeted block, not the spawn position.
        addReachabilityHistory(blockHitResult.m_82425_(), result.status());
        player.m_5661_(message, true);
    }

    private static void addReachabilityHistory(BlockPos pos, TurretReachabilityHelper.ReachabilityStatus status) {
        // An entry with an equal position is removed first, so a re-check moves it to the front.
        // Example: [A,B,C,D,E], checking C gives [C,A,B,D,E], then checking a new F gives
        // [F,C,A,B,D] once E is trimmed.
        REACHABILITY_HISTORY.removeIf(entry -> entry.pos().equals(pos));
        REACHABILITY_HISTORY.addFirst(new ReachabilityHistoryEntry(pos.m_7949_(), status));
        while (REACHABILITY_HISTORY.size() > MAX_HISTORY_ENTRIES) {
            REACHABILITY_HISTORY.removeLast();
        }
    }

    // Un appui long sur la touche de vérification efface l'historique
    private static void handleReachabilityHistoryClear(LocalPlayer player) {
        // m_90857_ is sampled once per tick, so the clear fires on the 40th consecutive tick of
        // holding and at most once per hold.
        if (ModKeyMappings.CHECK_TURRET_PREVIEW_REACH.m_90857_()) {
            reachCheckHoldTicks++;
            if (!reachHistoryClearedThisHold && reachCheckHoldTicks >= CLEAR_HISTORY_HOLD_TICKS) {
                clearReachabilityHistory();
                // The flags are set after the clear call because clearReachabilityHistory resets
                // them; the hold counter restarts at zero, but this flag stops a second clear.
                reachHistoryClearedThisHold = true;
                suppressReachCheckUntilRelease = true;
                reachCheckCooldownTicks = REACH_CHECK_COOLDOWN_TICKS;
                player.m_5661_(Component.m_237115_("message.turrettacz.preview_check.cleared"), true);
            }
        } else {
            // Release re-arms both the long-press clear and normal checks.
            reachCheckHoldTicks = 0;
            reachHistoryClearedThisHold = false;
            suppressReachCheckUntilRelease = false;
        }
    }

    /**
     * Pairs a checked block position with its outcome; it is the element type of the history
     * deque.
     */
    public record ReachabilityHistoryEntry(BlockPos pos, TurretReachabilityHelper.ReachabilityStatus status) {
    }
}
