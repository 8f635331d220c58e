// Stand-in for FML's ModList: the ids of loaded mods (each ModContainer, plus curios/jei when their API is on the class path).
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        if (present("top.theillusivec4.curios.api.CuriosApi")) loaded.add("curios");
        if (present("mezz.jei.api.IModPlugin")) loaded.add("jei");
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, ModList.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    void add(String modId) {
        loaded.add(modId);
    }
}
