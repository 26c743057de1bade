package com.core.turrettacz.turret;

import com.core.turrettacz.entity.AbstractTurretEntity;

import net.minecraft.world.entity.EntityType;

/**
 * Bundles an id, a TurretDefinition, an entity factory, and a width and height for one turret
 * type.
 */
public record TurretTypeSpec<T extends AbstractTurretEntity>(
	String id,
	TurretDefinition definition,
	EntityType.EntityFactory<T> entityFactory,
	float width,
	float height
) {
}
