// Stand-in for Forge 47 net.minecraftforge.fml.loading.FMLPaths: game folder given at boot.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/**
 * Only GAMEDIR, unlike Forge's several folders.
 */
public enum FMLPaths {
    GAMEDIR;

    private Path path;

    public Path get() {
        if (path == null) throw new IllegalStateException("FMLPaths." + name() + " not set before boot");
        return path;
    }

    public void set(Path path) {
        this.path = path.toAbsolutePath().normalize();
    }
}
