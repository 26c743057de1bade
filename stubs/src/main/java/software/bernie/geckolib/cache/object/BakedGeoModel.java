// Stand-in for GeckoLib 4.7 software.bernie.geckolib.cache.object.BakedGeoModel: baked model = its top-level bones.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) { }
