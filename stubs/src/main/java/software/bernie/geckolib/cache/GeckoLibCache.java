// Stand-in for GeckoLib 4.7 software.bernie.geckolib.cache.GeckoLibCache: reads .geo.json/.animation.json from the client resources, bakes, caches per file.
package software.bernie.geckolib.cache;

import com.google.gson.*;
import java.io.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;
import software.bernie.geckolib.cache.object.*;
import software.bernie.geckolib.core.animation.*;

public final class GeckoLibCache {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Map<String, Animation>> ANIMATIONS = new ConcurrentHashMap<>();
    // faces down, up, north, south, west, east: corners (bit 1 = max x, 2 = max y, 4 = max z) counter-clockwise from outside
    private static final int[][] CORNERS = {{5, 4, 0, 1}, {3, 2, 6, 7}, {2, 3, 1, 0}, {7, 6, 4, 5}, {6, 2, 0, 4}, {3, 7, 5, 1}};
    private static final float[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    public static BakedGeoModel getBakedModel(ResourceLocation location) {
        // Each file is read and baked on its first request and then kept for good; GeckoLib's
        // cache instead loads every model and animation file when resources reload.
        return MODELS.computeIfAbsent(location, l -> bake(read(l, "no such model file")));
    }

    public static Map<String, Animation> getBakedAnimations(ResourceLocation location) {
        return ANIMATIONS.computeIfAbsent(location, l -> animations(read(l, "no such animation file")));
    }

    private static JsonObject read(ResourceLocation location, String missing) {
        var resource = Minecraft.m_91087_().m_91098_().m_213713_(location).orElseThrow(() -> new IllegalStateException(location + ": " + missing));
        try (Reader in = new InputStreamReader(resource.open(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // BakedModelFactory: x mirrored, bone X/Y rotations negated; bones stay in pixels, cube vertices become blocks
    private static BakedGeoModel bake(JsonObject json) {
        JsonObject geo = json.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject(), desc = geo.getAsJsonObject("description");
        float[] tex = {desc.get("texture_width").getAsFloat(), desc.get("texture_height").getAsFloat()};
        List<JsonObject> bones = new ArrayList<>();
        geo.getAsJsonArray("bones").forEach(b -> bones.add(b.getAsJsonObject()));
        List<GeoBone> top = new ArrayList<>();
        for (JsonObject b : bones) if (!b.has("parent")) top.add(bone(b, null, bones, tex));
        return new BakedGeoModel(top);
    }

    private static GeoBone bone(JsonObject json, GeoBone parent, List<JsonObject> all, float[] tex) {
        GeoBone bone = new GeoBone(parent, json.get("name").getAsString());
        float[] pivot = vec(json.get("pivot")), rot = vec(json.get("rotation"));
        bone.updatePivot(-pivot[0], pivot[1], pivot[2]);
        bone.setRotX((float) Math.toRadians(-rot[0]));
        bone.setRotY((float) Math.toRadians(-rot[1]));
        bone.setRotZ((float) Math.toRadians(rot[2]));
        bone.saveInitialSnapshot();
        if (json.has("cubes")) json.getAsJsonArray("cubes").forEach(c -> bone.getCubes().add(cube(c.getAsJsonObject(), tex)));
        for (JsonObject child : all) if (child.has("parent") && child.get("parent").getAsString().equals(bone.getName())) bone(child, bone, all, tex);
        return bone;
    }

    /** Box UV: up and down in the top row, the sides in the row below. */
    private static GeoCube cube(JsonObject json, float[] tex) {
        // Only origin, size and a box-UV uv are read; GeckoLib also applies a cube's inflate,
        // mirror, own pivot and rotation and per-face UV, which this stub ignores.
        float[] o = vec(json.get("origin")), s = vec(json.get("size")), uv = vec(json.get("uv"));
        float u = uv[0], v = uv[1], sx = s[0], sy = s[1], sz = s[2];
        float[][] rects = {{u + sz + sx, v, sx, sz}, {u + sz, v, sx, sz}, {u + sz, v + sz, sx, sy}, {u + 2 * sz + sx, v + sz, sx, sy},
                {u, v + sz, sz, sy}, {u + sz + sx, v + sz, sz, sy}};
        GeoQuad[] quads = new GeoQuad[6];
        for (int f = 0; f < 6; f++) {
            float[] r = rects[f];
            GeoVertex[] vertices = new GeoVertex[4];
            for (int i = 0; i < 4; i++) {
                int c = CORNERS[f][i];
                vertices[i] = new GeoVertex(new Vector3f(-(o[0] + sx - (c & 1) * sx) / 16, (o[1] + (c >> 1 & 1) * sy) / 16, (o[2] + (c >> 2) * sz) / 16),
                        (r[0] + (i == 0 || i == 3 ? r[2] : 0)) / tex[0], (r[1] + (i > 1 ? r[3] : 0)) / tex[1]);
            }
            quads[f] = new GeoQuad(vertices, new Vector3f(NORMALS[f]));
        }
        return new GeoCube(quads);
    }

    /** Channels (rotation/position/scale) are a constant or a map "seconds" → value. */
    private static Map<String, Animation> animations(JsonObject json) {
        Map<String, Animation> out = new LinkedHashMap<>();
        json.getAsJsonObject("animations").entrySet().forEach(entry -> {
            JsonObject anim = entry.getValue().getAsJsonObject();
            Map<String, Map<String, TreeMap<Double, float[]>>> bones = new LinkedHashMap<>();
            double end = 0;
            if (anim.has("bones")) for (var bone : anim.getAsJsonObject("bones").entrySet()) {
                for (var channel : bone.getValue().getAsJsonObject().entrySet()) {
                    TreeMap<Double, float[]> frames = new TreeMap<>();
                    JsonElement value = channel.getValue();
                    if (value.isJsonObject() && value.getAsJsonObject().keySet().stream().allMatch(k -> k.matches("[0-9.]+"))) {
                        value.getAsJsonObject().entrySet().forEach(k -> frames.put(Double.parseDouble(k.getKey()), vec(k.getValue())));
                    } else frames.put(0.0, vec(value));
                    if (frames.isEmpty()) continue;
                    bones.computeIfAbsent(bone.getKey(), k -> new HashMap<>()).put(channel.getKey(), frames);
                    end = Math.max(end, frames.lastKey());
                }
            }
            String loop = anim.has("loop") ? anim.get("loop").getAsString() : "";
            Animation.LoopType type = loop.equals("true") || loop.equals("loop") ? Animation.LoopType.LOOP
                    : loop.equals("hold_on_last_frame") ? Animation.LoopType.HOLD_ON_LAST_FRAME : Animation.LoopType.PLAY_ONCE;
            out.put(entry.getKey(), new Animation(entry.getKey(), anim.has("animation_length") ? anim.get("animation_length").getAsDouble() : end, type, bones));
        });
        return out;
    }

    /** [x,y,z], a scalar for all three, or a keyframe {vector|post|pre}; molang expressions count as 0. */
    private static float[] vec(JsonElement e) {
        if (e != null && e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            return vec(o.has("vector") ? o.get("vector") : o.has("post") ? o.get("post") : o.get("pre"));
        }
        float[] v = new float[3];
        for (int i = 0; e != null && i < 3; i++) {
            JsonElement c = e.isJsonArray() ? (i < e.getAsJsonArray().size() ? e.getAsJsonArray().get(i) : null) : e;
            try {
                v[i] = c == null ? 0 : c.getAsFloat();
            } catch (NumberFormatException molang) {
                v[i] = 0;
            }
        }
        return v;
    }
}
