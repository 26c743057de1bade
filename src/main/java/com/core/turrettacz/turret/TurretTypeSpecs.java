/*
 * Declares one TurretTypeSpec constant for each of four turret types. Each constant ties an id
 * string to a TurretDefinitions entry, an entity constructor reference, and a width and height.
 * ALL lists the four in a fixed order, and all() returns that same unmodifiable List.of instance.
 */
package com.core.turrettacz.turret;

import com.core.turrettacz.entity.Turret308Entity;
import com.core.turrettacz.entity.Turret4570SniperEntity;
import com.core.turrettacz.entity.Turret556DualEntity;
import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.List;

public final class TurretTypeSpecs {
	public static final TurretTypeSpec<Turret308Entity> TURRET_308 = new TurretTypeSpec<>(
		"turret_308",
		TurretDefinitions.TURRET_308,
		Turret308Entity::new,
		0.95F,
		1.1F
	);
	public static final TurretTypeSpec<Turret556DualEntity> TURRET_556_DUAL = new TurretTypeSpec<>(
		"turret_556_dual",
		TurretDefinitions.TURRET_556_DUAL,
		Turret556DualEntity::new,
		1.0F,
		1.1F
	);
	public static final TurretTypeSpec<Turret4570SniperEntity> TURRET_4570_SNIPER = new TurretTypeSpec<>(
		"turret_4570_sniper",
		TurretDefinitions.TURRET_4570_SNIPER,
		Turret4570SniperEntity::new,
		1.0F,
		1.15F
	);
	public static final TurretTypeSpec<Turret81MmMortarEntity> TURRET_81_MM_MORTAR = new TurretTypeSpec<>(
		"81_mm_mortar_turret",
		TurretDefinitions.TURRET_81_MM_MORTAR,
		Turret81MmMortarEntity::new,
		1.98F,
		1.45F
	);
	/**
	 * This field must stay below the four constants. Static fields initialise in source order, so
	 * moving it up would pass nulls to List.of, which throws.
	 */
	private static final List<TurretTypeSpec<?>> ALL = List.of(
		TURRET_308,
		TURRET_556_DUAL,
		TURRET_4570_SNIPER,
		TURRET_81_MM_MORTAR
	);

	/**
	 * Private so the holder is never instantiated.
	 */
	private TurretTypeSpecs() {
	}

	public static List<TurretTypeSpec<?>> all() {
		return ALL;
	}
}
