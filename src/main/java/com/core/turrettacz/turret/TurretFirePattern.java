package com.core.turrettacz.turret;

/**
 * The two fire patterns a TurretDefinition can name for its turret.
 */
public enum TurretFirePattern {
	SINGLE,
	ALTERNATE
}
