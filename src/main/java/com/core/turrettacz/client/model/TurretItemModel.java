/*
 * A GeckoLib item model that looks for a dedicated item-preview geometry and texture in the
 * turrettacz namespace, named after the item id's path with an "_item" suffix. When the client
 * resource manager lacks either file, it falls back to the turret's entity model or texture.
 * Animations are always the definition's own.
 */
package com.core.turrettacz.client.model;

import com.core.turrettacz.item.TurretItem;
import com.core.turrettacz.util.TurretResourceLocations;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class TurretItemModel extends GeoModel<TurretItem> {
    @Override
    public ResourceLocation getModelResource(TurretItem animatable) {
        // For an item whose id path is turret_308, this looks for
        // turrettacz:geo/item_preview/turret_308_item.geo.json.
        ResourceLocation preview = TurretResourceLocations.resourceLocation(
            "turrettacz",
            "geo/item_preview/" + animatable.getDefinition().itemId().m_135815_() + "_item.geo.json"
        );
        return hasResource(preview) ? preview : animatable.getDefinition().modelResource();
    }

    @Override
    public ResourceLocation getTextureResource(TurretItem animatable) {
        ResourceLocation preview = TurretResourceLocations.resourceLocation(
            "turrettacz",
            "textures/item_preview/" + animatable.getDefinition().itemId().m_135815_() + "_item.png"
        );
        return hasResource(preview) ? preview : animatable.getDefinition().textureResource();
    }

    @Override
    public ResourceLocation getAnimationResource(TurretItem animatable) {
        return animatable.getDefinition().animationResource();
    }

    private static boolean hasResource(ResourceLocation location) {
        // Asks the client's resource manager on every call; an empty result selects the
        // definition's resource instead.
        return Minecraft.m_91087_().m_91098_().m_213713_(location).isPresent();
    }
}
