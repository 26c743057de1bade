// Stand-in for Forge 47 net.minecraftforge.fml.ModLoader: finds, constructs and sets up the mods, in Forge's order.
package net.minecraftforge.fml;

import com.tacz.guns.GunMod;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static boolean booted;

    /**
     * Every phase runs in this one call on the calling thread, while FML spreads the phases over
     * separate loading stages and runs mod setup work in parallel.
     */
    public static synchronized void boot(Path gameDir) {
        if (booted) return;
        booted = true;
        FMLPaths.GAMEDIR.set(gameDir);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) loadMods(tomls.nextElement(), loader);
        } catch (IOException e) {
            throw new IllegalStateException("Mod discovery failed", e);
        }

        GunMod.registerContent();
        for (IForgeRegistry<?> registry : ForgeRegistries.all()) postToMods(new RegisterEvent(registry));
        postToMods(new EntityAttributeCreationEvent());
        postToMods(new FMLCommonSetupEvent());
        FMLClientSetupEvent clientSetup = new FMLClientSetupEvent();
        postToMods(clientSetup);
        clientSetup.runEnqueuedWork();
        postToMods(new RegisterKeyMappingsEvent());
        buildCreativeTabs();
        for (Item item : ForgeRegistries.ITEMS.getValues())
            item.initializeClient(ext -> IClientItemExtensions.BY_ITEM.put(item, ext));
        GunMod.loadPacks(FMLPaths.GAMEDIR.get());
    }

    public static List<String> loadedModIds() {
        return List.copyOf(MOD_BUSES.keySet());
    }

    private static void postToMods(Event event) {
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event);
    }

    private static void loadMods(URL toml, ClassLoader loader) throws IOException {
        List<String> ids = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            boolean inMods = false;
            for (String line; (line = in.readLine()) != null; ) {
                String t = line.trim();
                // The mods.toml is read line by line with a regex, so only unquoted-key modId
                // lines with double-quoted values inside a [[mods]] table count, while Forge
                // parses the full TOML.
                if (t.startsWith("[")) inMods = t.replace(" ", "").equals("[[mods]]");
                Matcher m = MOD_ID.matcher(line);
                if (inMods && m.find()) ids.add(m.group(1));
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(toml)) {
            try {
                // Each listed class is loaded, though not initialized, while FML scans class files
                // for annotations without loading them.
                classes.add(Class.forName(name, false, loader));
            } catch (Throwable ignored) {
                // like FML's scanner: a class that cannot be loaded is skipped
            }
        }
        for (String id : ids) {
            if (MOD_BUSES.containsKey(id)) throw new IllegalStateException("Duplicate mod " + id);
            IEventBus bus = new EventBus();
            MOD_BUSES.put(id, bus);
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(id)) construct(c, bus);
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Only subscribers marked for CLIENT are registered, as on a client, while Forge
                // picks them by the running side.
                if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
                String owner = sub.modid().isEmpty() && c.isAnnotationPresent(Mod.class) ? c.getAnnotation(Mod.class).value() : sub.modid();
                if (!owner.equals(id)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
    }

    private static void construct(Class<?> modClass, IEventBus bus) {
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("Failed to construct mod " + modClass.getName(), cause);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
    }

    /** Class names under the classpath root holding the mods.toml; if that root has none (IDE layout with separate
     *  resources folder), the directory roots of the class path, as Forge's userdev merges classes and resources. */
    private static List<String> classNames(URL toml) throws IOException {
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                return classNames(jar.stream().map(e -> e.getName()));
            }
        }
        Path root;
        try {
            root = Paths.get(toml.toURI()).getParent().getParent();
        } catch (Exception e) {
            throw new IOException("Unsupported mods.toml location " + toml, e);
        }
        List<String> names = classesIn(root);
        if (!names.isEmpty()) return names;
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator))
            if (Files.isDirectory(Paths.get(entry))) names.addAll(classesIn(Paths.get(entry)));
        return names;
    }

    private static List<String> classesIn(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return classNames(files.map(p -> root.relativize(p).toString().replace(java.io.File.separatorChar, '/')));
        }
    }

    /** The binary class names of the .class entries among {@code entries} (paths with '/'). */
    private static List<String> classNames(Stream<String> entries) {
        return entries.filter(n -> n.endsWith(".class") && !n.endsWith("module-info.class") && !n.endsWith("package-info.class"))
                .map(n -> n.substring(0, n.length() - 6).replace('/', '.')).collect(Collectors.toCollection(ArrayList::new));
    }

    private static void buildCreativeTabs() {
        CreativeModeTab.ItemDisplayParameters params = new CreativeModeTab.ItemDisplayParameters();
        IForgeRegistry<CreativeModeTab> tabs = ForgeRegistries.CREATIVE_MODE_TABS;
        for (ResourceLocation id : tabs.getKeys()) {
            CreativeModeTab tab = tabs.getValue(id);
            tab.buildContents(params);
            postToMods(new BuildCreativeModeTabContentsEvent(ResourceKey.create(Registries.f_279569_, id), tab));
        }
        CreativeModeTab search = tabs.getValue(CreativeModeTabs.f_256750_.location());
        List<ItemStack> all = search.getDisplayItems();
        for (CreativeModeTab tab : tabs.getValues()) {
            if (tab == search) continue;
            for (ItemStack stack : tab.getDisplayItems())
                if (all.stream().noneMatch(s -> ItemStack.m_150942_(s, stack))) all.add(stack.m_41777_());
        }
    }
}
