// Stand-in for GeckoLib 4.7 software.bernie.geckolib.cache.object.GeoVertex: vertex position (blocks, model space) and texture u/v (0..1).
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoVertex(Vector3f position, float texU, float texV) { }
