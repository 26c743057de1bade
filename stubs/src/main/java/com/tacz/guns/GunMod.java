// Stand-in for TACZ 1.1 com.tacz.guns.GunMod: TACZ host side: items, bullet type, pack export and loading.
package com.tacz.guns;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import org.joml.Vector3f;
import org.slf4j.*;
import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.tacz.guns.api.resource.ResourceManager;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.*;
import com.tacz.guns.resource.index.*;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage.DistanceDamagePair;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class GunMod {
    public static final String MOD_ID = "tacz";
    public static final ResourceLocation EMPTY_ID = new ResourceLocation(MOD_ID, "empty");
    public static final Map<ResourceLocation, CommonGunIndex> GUN_INDEX = new LinkedHashMap<>();
    public static final Map<ResourceLocation, ClientGunIndex> CLIENT_GUN_INDEX = new LinkedHashMap<>();
    public static final Map<ResourceLocation, CommonAmmoIndex> AMMO_INDEX = new LinkedHashMap<>();
    public static final Map<ResourceLocation, GunDisplayInstance> GUN_DISPLAY = new LinkedHashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    private static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(ResourceLocation.class, (JsonDeserializer<ResourceLocation>) (j, t, c) -> new ResourceLocation(j.getAsString()))
        .registerTypeAdapter(Vector3f.class, (JsonDeserializer<Vector3f>) (j, t, c) -> {
            JsonArray a = j.getAsJsonArray();
            return new Vector3f(a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat());
        })
        .registerTypeAdapter(DistanceDamagePair.class, (JsonDeserializer<DistanceDamagePair>) (j, t, c) -> {
            JsonElement d = j.getAsJsonObject().get("distance");
            return new DistanceDamagePair("infinite".equals(d.getAsString()) ? Float.MAX_VALUE : d.getAsFloat(), j.getAsJsonObject().get("damage").getAsFloat());
        }).create();
    private static final List<String> EXPORTED = new ArrayList<>();
    private static boolean registered;

    public static ResourceLocation parseId(String text, ResourceLocation fallback) {
        try {
            return new ResourceLocation(text);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static synchronized void registerContent() {
        if (registered) return;
        registered = true;
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, "ammo"), new AmmoItem());
        ForgeRegistries.ITEMS.register(new ResourceLocation(MOD_ID, ModernKineticGunItem.TYPE_NAME + "_gun"), new ModernKineticGunItem());
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(MOD_ID, "bullet"), EntityKineticBullet.TYPE);
    }

    // Export registered folders to gameDir/tacz/<folder>/ unless present, then load the default pack and every pack there.
    public static synchronized void loadPacks(Path gameDir) {
        try {
            Path packDir = Files.createDirectories(gameDir.resolve("tacz"));
            EXPORTED.clear();
            for (ResourceManager.ExtraEntry e : ResourceManager.EXTRA_ENTRIES) {
                Path target = packDir.resolve(e.extraDirName());
                URL src = e.modMainClass().getResource(e.srcPath());
                if (!Files.exists(target) && src != null) {
                    Path from = toPath(src);
                    for (Path p : walk(from, false)) {
                        Path t = target.resolve(from.relativize(p).toString());
                        if (Files.isDirectory(p)) Files.createDirectories(t);
                        else Files.copy(p, t);
                    }
                }
                if (Files.isDirectory(target)) EXPORTED.add(e.extraDirName());
            }
            GUN_INDEX.clear();
            CLIENT_GUN_INDEX.clear();
            AMMO_INDEX.clear();
            GUN_DISPLAY.clear();
            Map<ResourceLocation, JsonObject> guns = new LinkedHashMap<>();
            Map<ResourceLocation, GunData> data = new HashMap<>();
            URL def = GunMod.class.getResource("/tacz_default_pack/gunpack.meta.json");
            List<Path> packs = new ArrayList<>(def == null ? List.of() : List.of(toPath(def).getParent()));
            for (Path p : dirs(packDir)) if (Files.isRegularFile(p.resolve("gunpack.meta.json"))) packs.add(p);
            for (Path root : packs) {
                LOGGER.info("gun pack {}: {}", root.getFileName(), read(root.resolve("gunpack.meta.json")));
                for (Path dir : dirs(root.resolve("data"))) {
                    each(dir.resolve("index/ammo"), dir, (id, j) -> AMMO_INDEX.put(id, new CommonAmmoIndex(j.get("name").getAsString(),
                        new ResourceLocation(j.get("display").getAsString()), j.has("stack_size") ? j.get("stack_size").getAsInt() : 1)));
                    each(dir.resolve("index/guns"), dir, guns::put);
                    each(dir.resolve("data/guns"), dir, (id, j) -> data.put(id, GSON.fromJson(j, GunData.class)));
                }
                for (Path dir : dirs(root.resolve("assets"))) {
                    each(dir.resolve("display/guns"), dir, (id, j) -> GUN_DISPLAY.put(id, GSON.fromJson(j, GunDisplayInstance.class)));
                    Path lang = dir.resolve("lang/en_us.json");
                    if (Files.isRegularFile(lang)) Language.getInstance().putAll(GSON.fromJson(read(lang), new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
            guns.forEach((id, j) -> {
                try {
                    GunData gunData = Objects.requireNonNull(data.get(new ResourceLocation(j.get("data").getAsString())), "gun data");
                    CommonGunIndex.checkData(gunData);
                    CommonGunIndex index = new CommonGunIndex(j.get("name").getAsString(), j.get("type").getAsString(),
                        j.has("item_type") ? j.get("item_type").getAsString() : ModernKineticGunItem.TYPE_NAME, gunData);
                    GUN_INDEX.put(id, index);
                    GunDisplayInstance display = GUN_DISPLAY.get(new ResourceLocation(j.get("display").getAsString()));
                    if (display != null) CLIENT_GUN_INDEX.put(id, new ClientGunIndex(index.getName(), display));
                } catch (RuntimeException e) {
                    LOGGER.warn("gun {} skipped: {}", id, e.toString());
                }
            });
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("TACZ pack loading failed", e);
        }
    }

    public static List<String> exportedPacks() { return List.copyOf(EXPORTED); }
    public static Set<ResourceLocation> ammoIds() { return new LinkedHashSet<>(AMMO_INDEX.keySet()); }

    // every *.json under dir, id = <namespace folder>:<relative path without .json>; bad files are logged and skipped
    private static void each(Path dir, Path nsDir, BiConsumer<ResourceLocation, JsonObject> sink) throws IOException {
        for (Path file : walk(dir, true)) {
            String rel = dir.relativize(file).toString().replace('\\', '/');
            try {
                sink.accept(new ResourceLocation(nsDir.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5)), read(file).getAsJsonObject());
            } catch (RuntimeException e) {
                LOGGER.warn("{} skipped: {}", file, e.toString());
            }
        }
    }

    private static List<Path> walk(Path dir, boolean json) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> !json || p.toString().endsWith(".json") && Files.isRegularFile(p)).sorted().toList();
        }
    }

    private static List<Path> dirs(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isDirectory).sorted().toList();
        }
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file)) {
            return JsonParser.parseReader(r); // lenient: // and /* */ comments pass
        }
    }

    private static Path toPath(URL url) throws IOException, URISyntaxException {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened before
            }
        }
        return Path.of(uri);
    }
}
