// Stand-in for NeoForge's ModList: which mods are loaded.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** The stand-in host says which mods it has. */
    public void setLoaded(String modId, boolean isLoaded) {
        if (isLoaded) {
            loaded.add(modId);
        } else {
            loaded.remove(modId);
        }
    }
}
