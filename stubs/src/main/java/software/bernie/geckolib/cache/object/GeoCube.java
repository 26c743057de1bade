// Stand-in for GeckoLib 4.7 software.bernie.geckolib.cache.object.GeoCube: a baked cube = its six face quads.
package software.bernie.geckolib.cache.object;

public record GeoCube(GeoQuad[] quads) { }
