// Stand-in for the game: a level's saved data, one JSON file per kind under the world folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    private Path fileOf(SavedDataType<?> type) {
        // Each kind is JSON under a namespace folder, unlike the game's compressed NBT files, and
        // the data-fix type is never applied, so older files are not upgraded on load as the game
        // would.
        return folder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }

    /** One instance per kind: read through its codec when the file exists, else made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, key -> {
            Path file = fileOf(type);
            if (!Files.exists(file)) return type.constructor().get();
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                return type.codec().decode(JsonParser.parseReader(reader));
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
        });
    }

    /** Writes every kind that changed since it was last saved. */
    @SuppressWarnings("unchecked")
    public void saveAll() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            Path file = fileOf(type);
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                    GSON.toJson(((SavedDataType<SavedData>) type).codec().encode(data), writer);
                }
            } catch (IOException failure) {
                throw new UncheckedIOException(failure);
            }
            data.setDirty(false);
        });
    }
}
