/*
 * Declares two client key bindings in the turrettacz category, V to toggle the placement preview
 * lock and C to check preview reach. The nested Registration class registers both on the
 * client-side mod bus.
 */
package com.core.turrettacz.client;

import com.core.turrettacz.TurretTACZMod;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

public final class ModKeyMappings {

    /**
     * The same instance is registered below and polled every client tick by
     * TurretPlacementPreviewState, so it must stay a single shared static.
     */
    public static final KeyMapping TOGGLE_TURRET_PREVIEW_LOCK = new KeyMapping(
            "key.turrettacz.toggle_preview_lock",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.turrettacz"
    );

    public static final KeyMapping CHECK_TURRET_PREVIEW_REACH = new KeyMapping(
            "key.turrettacz.check_preview_reach",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_C,
            "key.categories.turrettacz"
    );

    private ModKeyMappings() {
    }

    @Mod.EventBusSubscriber(modid = TurretTACZMod.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            // Both bindings must be registered here; a binding left out would never be offered to
            // the player.
            event.register(TOGGLE_TURRET_PREVIEW_LOCK);
            event.register(CHECK_TURRET_PREVIEW_REACH);
        }
    }
}
