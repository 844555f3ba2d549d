// Stand-in for Minecraft's resource manager as Fabric's host sets it up: one resource type read from
// the classpath (<root><data|assets>/<namespace>/<path>), each later root a pack layered on top, then
// pack folders on disk (the world's data packs) on top of those.
package net.fabricmc.fabric.impl.resource;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class ClasspathResourceManager implements class_3300 {
    private final String directory;
    private final List<String> roots;
    private final List<Path> folders;

    public ClasspathResourceManager(String directory, List<String> roots) { this(directory, roots, List.of()); }

    public ClasspathResourceManager(String directory, List<String> roots, List<Path> folders) { this.directory = directory; this.roots = List.copyOf(roots); this.folders = List.copyOf(folders); }

    @Override public Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> all = method_14489(id);
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
    }

    // Lowest pack first, so the last one wins.
    @Override public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> found = new ArrayList<>();
        for (String root : roots) {
            URL url = ClasspathResourceManager.class.getClassLoader().getResource(root + directory + "/" + id.method_12836() + "/" + id.method_12832());
            if (url != null) found.add(new class_3298(root.isEmpty() ? "classpath" : root, url::openStream));
        }
        for (Path folder : folders) {
            Path file = folder.resolve(directory + "/" + id.method_12836() + "/" + id.method_12832());
            if (Files.isRegularFile(file)) found.add(new class_3298(folder.getFileName().toString(), () -> Files.newInputStream(file)));
        }
        return found;
    }
}
