// Stand-in for Minecraft 1.20.1 net.minecraft.resources.ResourceLocation: namespaced id "namespace:path".
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        check(this.namespace, "a-z0-9_.-", "namespace");
        check(path, "a-z0-9/._-", "path");
    }

    /** Parses "namespace:path"; no colon means namespace minecraft. */
    public ResourceLocation(String location) {
        this(location.indexOf(':') >= 0 ? location.substring(0, location.indexOf(':')) : "minecraft",
                location.substring(location.indexOf(':') + 1));
    }

    private void check(String s, String allowed, String what) {
        // Throws IllegalArgumentException here; the game throws ResourceLocationException, a
        // RuntimeException that such a catch misses.
        if (!s.matches("[" + allowed + "]*")) throw new IllegalArgumentException("Location " + this + " has a character outside [" + allowed + "] in its " + what);
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override public boolean equals(Object o) { return this == o || o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
