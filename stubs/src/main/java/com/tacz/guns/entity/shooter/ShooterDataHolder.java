// Stand-in for TACZ 1.1 com.tacz.guns.entity.shooter.ShooterDataHolder: per-shooter gun state.
package com.tacz.guns.entity.shooter;

public class ShooterDataHolder { }
