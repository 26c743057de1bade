// Stand-in for TACZ 1.1 com.tacz.guns.entity.shooter.ShooterDataHolder: per-shooter gun state.
package com.tacz.guns.entity.shooter;

import java.util.function.Supplier;
import com.tacz.guns.api.entity.ReloadState;
import net.minecraft.world.item.ItemStack;

public class ShooterDataHolder {
    public long shootTimestamp = -1, lastShootTimestamp = -1, drawTimestamp = -1, boltCoolDown = -1, reloadTimestamp = -1;
    public float aimingProgress;
    public boolean isAiming, isCrawling;
    public int shootCount;
    public ReloadState.StateType reloadStateType = ReloadState.StateType.NOT_RELOADING;
    public Supplier<ItemStack> currentGunItem;
}
