// Stand-in for the game: finds data/<namespace>/<path> in the world's data packs, then in the mods' own resources.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * Tries pack folders in name order, the first match winning, then the classpath; the game instead
 * ranks packs by the enabled pack list.
 */
public class ResourceManager {
    private final Path dataPacks;

    public ResourceManager(Path dataPacks) {
        this.dataPacks = dataPacks;
    }

    public Optional<Resource> getResource(Identifier id) {
        String path = "data/" + id.getNamespace() + "/" + id.getPath();
        if (Files.isDirectory(dataPacks)) {
            try (Stream<Path> packs = Files.list(dataPacks).sorted()) {
                Optional<Path> file = packs.map(pack -> pack.resolve(path)).filter(Files::isRegularFile).findFirst();
                if (file.isPresent()) return Optional.of(new Resource(() -> Files.newInputStream(file.get())));
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        }
        URL builtIn = ResourceManager.class.getClassLoader().getResource(path);
        return Optional.ofNullable(builtIn).map(url -> new Resource(url::openStream));
    }
}
