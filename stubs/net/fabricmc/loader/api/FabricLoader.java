// Stand-in for Fabric Loader's FabricLoader: config dir and the loaded mod ids, both set by the host.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir = Path.of("run", "config");
    private final Set<String> mods = new LinkedHashSet<>();

    // Starts with the id of every fabric.mod.json on the classpath, as the loader would find them.
    private FabricLoader() {
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json")))
                try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString());
                }
        } catch (Exception e) { throw new IllegalStateException("Unreadable fabric.mod.json", e); }
    }

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return configDir; }

    public boolean isModLoaded(String id) { return mods.contains(id); }

    public Optional<ModContainer> getModContainer(String id) {
        return isModLoaded(id) ? Optional.of(new ModContainer(id)) : Optional.empty();
    }

    public void setConfigDir(Path dir) { configDir = dir; } // host side

    public void setModLoaded(String id, boolean loaded) { if (loaded) mods.add(id); else mods.remove(id); } // host side
}
