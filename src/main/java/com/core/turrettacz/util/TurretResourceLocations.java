/*
 * Builds a ResourceLocation from a separate namespace and path through one static factory.
 */
package com.core.turrettacz.util;

import net.minecraft.resources.ResourceLocation;

public final class TurretResourceLocations {
    private TurretResourceLocations() {
    }

    public static ResourceLocation resourceLocation(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }
}
