/*
 * Registers the mod's two sound events, each under a name whose location path is the same string
 * in the turrettacz namespace. They exist only after register hands SOUND_EVENTS to the mod event
 * bus.
 */
package com.core.turrettacz.init;

import com.core.turrettacz.util.TurretResourceLocations;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(
            ForgeRegistries.SOUND_EVENTS,
            "turrettacz");

    /**
     * The registry name and the path passed to TurretResourceLocations must stay identical, or the
     * event's location and its registry key would differ.
     */
    public static final RegistryObject<SoundEvent> SHELL_IMPACT = SOUND_EVENTS.register(
            "shell_impact",
            () -> SoundEvent.m_262824_(
                    TurretResourceLocations.resourceLocation("turrettacz", "shell_impact")));

    public static final RegistryObject<SoundEvent> TURRET_ROTATION_LOOP = SOUND_EVENTS.register(
            "turret_rotation_loop",
            () -> SoundEvent.m_262824_(
                    TurretResourceLocations.resourceLocation("turrettacz", "turret_rotation_loop")));

    private ModSounds() {
    }

    public static void register(IEventBus modEventBus) {
        SOUND_EVENTS.register(modEventBus);
    }
}
