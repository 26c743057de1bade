/*
 * Holds per-barrel data: bone names, muzzle and eject offsets, animation key and eject sign.
 */
package com.core.turrettacz.turret;

import net.minecraft.world.phys.Vec3;

public record TurretBarrelDefinition(
	String id,
	String muzzleBoneName,
	String shellEjectBoneName,
	Vec3 muzzleOffset,
	Vec3 shellEjectOffset,
	String fireAnimationKey,
	double shellEjectDirectionSign
) {
}
