// Stand-in for Accessories' slot data loading: reads every classpath resource
// data/<ns>/accessories/slot/<name>.json ({"amount": n}, default 1) and
// data/<ns>/accessories/entity/<any>.json ({"entities": ["player"], "slots": ["smart_watch"]}).
package io.wispforest.accessories.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_7923;

public final class SlotData {
    private static Map<String, Integer> sizes;
    private static Map<String, List<String>> bindings; // entity type id -> slot names

    public static synchronized Map<String, Integer> slotsFor(class_1309 entity) {
        // Loads once and keeps the maps for the rest of the run; Accessories reloads slot data
        // with the data packs, so here changes show only after a restart.
        if (sizes == null) load();
        Object type = entity instanceof class_1657 ? "minecraft:player" : class_7923.field_41177.method_10221(entity.method_5864());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (String slot : bindings.getOrDefault(String.valueOf(type), List.of()))
            if (sizes.containsKey(slot)) out.put(slot, sizes.get(slot));
        return out;
    }

    private static void load() {
        sizes = new HashMap<>(); bindings = new HashMap<>();
        try {
            for (URL url : Collections.list(SlotData.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                Path root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : files.toList()) {
                        Path r = root.relativize(p); String file = r.getFileName().toString();
                        if (r.getNameCount() != 4 || !r.getName(1).toString().equals("accessories") || !file.endsWith(".json")) continue;
                        JsonObject o;
                        try (Reader in = Files.newBufferedReader(p)) { o = JsonParser.parseReader(in).getAsJsonObject(); }
                        if (r.getName(2).toString().equals("slot"))
                            sizes.put(file.substring(0, file.length() - 5), o.has("amount") ? o.get("amount").getAsInt() : 1);
                        else if (r.getName(2).toString().equals("entity"))
                            for (JsonElement e : o.getAsJsonArray("entities")) {
                                String id = e.getAsString().contains(":") ? e.getAsString() : "minecraft:" + e.getAsString();
                                for (JsonElement slot : o.getAsJsonArray("slots"))
                                    bindings.computeIfAbsent(id, k -> new ArrayList<>()).add(slot.getAsString());
                            }
                    }
                }
            }
        } catch (Exception e) { throw new IllegalStateException("Unreadable accessories slot data", e); }
    }
}
