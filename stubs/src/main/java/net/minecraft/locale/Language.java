// Stand-in for Minecraft 1.20.1 net.minecraft.locale.Language (host): en_us translations from the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    /** On first use, loads every assets/<namespace>/lang/en_us.json on the classpath (directories and jars). */
    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            try {
                for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets"))) {
                    if (url.getProtocol().equals("file")) {
                        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Path.of(url.toURI()))) {
                            for (Path ns : dirs) {
                                Path f = ns.resolve("lang/en_us.json");
                                if (Files.isRegularFile(f)) try (InputStream in = Files.newInputStream(f)) { instance.load(in); }
                            }
                        }
                    } else if (url.getProtocol().equals("jar")) {
                        JarURLConnection c = (JarURLConnection) url.openConnection();
                        c.setUseCaches(false);
                        try (JarFile jar = c.getJarFile()) {
                            for (JarEntry e : Collections.list(jar.entries()))
                                if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) try (InputStream in = jar.getInputStream(e)) { instance.load(in); }
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Failed to load en_us.json translations", e);
            }
        }
        return instance;
    }

    private void load(InputStream in) {
        // Unlike vanilla, %d and %f placeholders are kept as written instead of being rewritten to
        // %s, and non-string values are skipped instead of raising an error.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
            if (e.getValue().isJsonPrimitive()) entries.put(e.getKey(), e.getValue().getAsString());
    }

    public synchronized String getOrDefault(String key) { return entries.getOrDefault(key, key); }
    public synchronized boolean has(String key) { return entries.containsKey(key); }
    public synchronized void putAll(Map<String, String> map) { entries.putAll(map); }
}
