// Stand-in for TACZ 1.1 com.tacz.guns.api.TimelessAPI: lookups into the loaded gun packs.
package com.tacz.guns.api;

import java.util.Optional;
import com.tacz.guns.GunMod;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.resource.index.*;
import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) { return Optional.ofNullable(GunMod.GUN_INDEX.get(gunId)); }
    public static Optional<ClientGunIndex> getClientGunIndex(ResourceLocation gunId) { return Optional.ofNullable(GunMod.CLIENT_GUN_INDEX.get(gunId)); }
    public static Optional<CommonAmmoIndex> getCommonAmmoIndex(ResourceLocation ammoId) { return Optional.ofNullable(GunMod.AMMO_INDEX.get(ammoId)); }
}
