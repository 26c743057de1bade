// Stand-in for TACZ 1.1 com.tacz.guns.client.resource.GunDisplayInstance: gun display file (gson POJO).
package com.tacz.guns.client.resource;

import java.util.Map;
import com.google.gson.annotations.SerializedName;
import com.tacz.guns.client.resource.pojo.display.gun.ShellEjection;
import net.minecraft.resources.ResourceLocation;

public class GunDisplayInstance {
    @SerializedName("shell") private ShellEjection shellEjection;
    @SerializedName("sounds") private Map<String, ResourceLocation> sounds = Map.of();

    public ShellEjection getShellEjection() { return shellEjection; }

    /** sound id for a name such as "shoot" or "shoot_3p", null if the display has none */
    public ResourceLocation getSounds(String name) { return sounds.get(name); }
}
