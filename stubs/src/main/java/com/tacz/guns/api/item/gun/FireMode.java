// Stand-in for TACZ 1.1 com.tacz.guns.api.item.gun.FireMode: gun fire modes (JSON names auto/semi/burst).
package com.tacz.guns.api.item.gun;

import com.google.gson.annotations.SerializedName;

public enum FireMode {
    @SerializedName("auto") AUTO,
    @SerializedName("semi") SEMI,
    @SerializedName("burst") BURST,
    @SerializedName("unknown") UNKNOWN
}
