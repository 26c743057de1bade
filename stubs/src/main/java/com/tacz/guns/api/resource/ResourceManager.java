// Stand-in for TACZ 1.1 com.tacz.guns.api.resource.ResourceManager: gun-pack folders to export.
package com.tacz.guns.api.resource;

import java.util.*;

public final class ResourceManager {
    public static final List<ExtraEntry> EXTRA_ENTRIES = new ArrayList<>();

    /** folderPath is resolved from modMainClass (leading "/"); it is exported to tacz/(its last segment)/ */
    public static void registerExportResource(Class<?> modMainClass, String folderPath) {
        String p = folderPath.replaceAll("/+$", "");
        EXTRA_ENTRIES.add(new ExtraEntry(modMainClass, folderPath, p.substring(p.lastIndexOf('/') + 1)));
    }

    public record ExtraEntry(Class<?> modMainClass, String srcPath, String extraDirName) { }
}
