// Stand-in for Mojang Blaze3D com.mojang.blaze3d.platform.InputConstants: key types and the held-key state the host sets.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    /**
     * This stub answers from the set that setKeyDown fills, while the real method asks GLFW about
     * a window's key.
     */
    public static boolean isKeyDown(int key) { return DOWN.contains(key); }

    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
