// Stand-in for GeckoLib 4.7 software.bernie.geckolib.cache.object.GeoQuad: one cube face: four vertices and its normal.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoQuad(GeoVertex[] vertices, Vector3f normal) { }
