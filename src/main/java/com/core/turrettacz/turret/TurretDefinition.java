/*
 * Gathers every fixed setting of one turret type, and derives values from those fields. The barrel
 * helpers wrap indexes over an immutable barrel list.
 */
package com.core.turrettacz.turret;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public record TurretDefinition(
	ResourceLocation itemId,
	ResourceLocation gunId,
	ResourceLocation ammoId,
	int maxAmmoInMag,
	float range,
	float rotationSpeed,
	int shootCooldownTicks,
	int aimLockDelayTicks,
	String horizontalBoneName,
	String verticalBoneName,
	float horizontalRotationSign,
	float entityYawOffsetDegrees,
	float modelYawOffsetDegrees,
	float verticalRotationSign,
	float minPitchDegrees,
	float maxPitchDegrees,
	float verticalAimRenderOffsetDegrees,
	boolean idleScanEnabled,
	float idleNeutralPitchDegrees,
	ResourceLocation modelResource,
	ResourceLocation textureResource,
	ResourceLocation animationResource,
	ResourceLocation shellTexture,
	float shellRenderScale,
	float shootSoundVolume,
	int muzzleFlashParticleCount,
	float muzzleFlashVelocity,
	String roleTranslationKey,
	String ammoTooltipKey,
	int footprintWidthBlocks,
	int footprintDepthBlocks,
	TurretFirePattern firePattern,
	List<TurretBarrelDefinition> barrels
) {
	/**
	 * List.copyOf makes the stored list unmodifiable and rejects a null list or null elements, so
	 * later changes to the caller's list do not reach it.
	 */
	public TurretDefinition {
		barrels = List.copyOf(barrels);
	}

	/**
	 * On an empty list this throws IndexOutOfBoundsException rather than the IllegalStateException
	 * raised by barrel.
	 */
	public TurretBarrelDefinition primaryBarrel() {
		return barrels.get(0);
	}

	public int barrelCount() {
		return barrels.size();
	}

	// Wraps the index around so callers can cycle through barrels
	public TurretBarrelDefinition barrel(int index) {
		if (barrels.isEmpty()) {
			throw new IllegalStateException("Turret definition must declare at least one barrel");
		}
		// floorMod keeps negative indexes in range: with 2 barrels, index -1 gives 1 and index 3
		// gives 1.
		return barrels.get(Math.floorMod(index, barrels.size()));
	}

	public String menuTranslationKey() {
		return "menu." + itemId.m_135827_() + "." + itemId.m_135815_();
	}

	// 1200 ticks per minute
	public int roundsPerMinute() {
		// A cooldown of 4 ticks gives 300, and 7 gives 1200/7 = 171.43, rounded to 171. Zero or
		// negative cooldowns return 0 instead of dividing.
		return shootCooldownTicks <= 0 ? 0 : Math.round(1200.0F / shootCooldownTicks);
	}

	public double placementOffsetX() {
		// A width of 3 blocks gives 1.5.
		return footprintWidthBlocks * 0.5D;
	}

	public double placementOffsetZ() {
		return footprintDepthBlocks * 0.5D;
	}
}
