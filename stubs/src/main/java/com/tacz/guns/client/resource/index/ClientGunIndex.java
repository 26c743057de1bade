// Stand-in for TACZ 1.1 com.tacz.guns.client.resource.index.ClientGunIndex: client gun index (name, display).
package com.tacz.guns.client.resource.index;

import com.tacz.guns.client.resource.GunDisplayInstance;

public class ClientGunIndex {
    private final String name;
    private final GunDisplayInstance defaultDisplay;

    public ClientGunIndex(String name, GunDisplayInstance defaultDisplay) {
        this.name = name;
        this.defaultDisplay = defaultDisplay;
    }

    public String getName() { return name; }
    public GunDisplayInstance getDefaultDisplay() { return defaultDisplay; }
}
