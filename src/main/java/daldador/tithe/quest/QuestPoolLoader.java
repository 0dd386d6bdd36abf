/*
 * Reloads the eight quest pools from data-pack JSON files whenever resources reload, and serves
 * them to QuestPools. Each reload clears the shared static map and refills every pool from its
 * file's "items" or "entities" array, skipping malformed or unregistered ids. A pool falls back to
 * its built-in list from QuestPools when the file is missing, unreadable, lacks its array or
 * yields no valid entries. get also falls back when a pool has not been loaded yet, so quests can
 * be rolled before the first reload.
 */
package daldador.tithe.quest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import daldador.tithe.Tithe;

public final class QuestPoolLoader implements SimpleSynchronousResourceReloadListener {

    private QuestPoolLoader() {}

    /** The eight quest pool files, and which JSON key they read. */
    public enum Pool {
        EARLY_LOOT("early_loot", true),
        MID_LOOT("mid_loot", true),
        LATE_LOOT("late_loot", true),
        END_LOOT("end_loot", true),
        EARLY_MOBS("early_mobs", false),
        MID_MOBS("mid_mobs", false),
        LATE_MOBS("late_mobs", false),
        END_MOBS("end_mobs", false);

        private final String fileName;
        private final boolean items; // true = "items" array, false = "entities" array

        Pool(String fileName, boolean items) {
            this.fileName = fileName;
            this.items = items;
        }

        /**
         * Resolved through Tithe.id; e.g. EARLY_LOOT maps to quest_pool/early_loot.json.
         */
        Identifier path() {
            return Tithe.id("quest_pool/" + fileName + ".json");
        }

        String key() {
            return items ? "items" : "entities";
        }

        /** Whether an id from this pool names something the registry knows about. */
        boolean isKnown(Identifier id) {
            // Item pools are checked against the item registry and mob pools against the
            // entity-type registry, so an entity id in a loot file is dropped.
            return items
                    ? BuiltInRegistries.ITEM.containsKey(id)
                    : BuiltInRegistries.ENTITY_TYPE.containsKey(id);
        }
    }

    private static final Map<Pool, List<Identifier>> LOADED =
            new EnumMap<>(Pool.class);

    public static final QuestPoolLoader INSTANCE = new QuestPoolLoader();

    /**
     * Entries for {@code pool}: the data-pack file if it gave us any, otherwise the built-in
     * fallback.
     */
    public static List<Identifier> get(Pool pool) {
        List<Identifier> loaded = LOADED.get(pool);
        // A null entry means this pool has not been read by any reload yet.
        return loaded == null || loaded.isEmpty() ? QuestPools.builtIn(pool) : loaded;
    }

    @Override
    public Identifier getFabricId() {
        return Tithe.id("quest_pools");
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Every pool is re-read on each reload, so entries from an earlier data pack do not
        // survive.
        LOADED.clear();
        for (Pool pool : Pool.values()) {
            LOADED.put(pool, read(manager, pool));
        }

        // Logs each pool's size joined by commas, e.g. "early_loot=5, mid_loot=5"; the "none" text
        // appears only if the map is empty.
        Tithe.LOGGER.info("Tithe: quest pools loaded ({})", LOADED.entrySet().stream()
                .map(e -> e.getKey().fileName + "=" + e.getValue().size())
                .reduce((a, b) -> a + ", " + b)
                .orElse("none"));
    }

    private static List<Identifier> read(ResourceManager manager, Pool pool) {
        // getResource returns an Optional, and a missing file takes the built-in list.
        return manager.getResource(pool.path())
                .map(resource -> parse(resource, pool))
                .orElseGet(() -> {
                    Tithe.LOGGER.warn("Tithe: no quest pool file for {}, using built-in defaults",
                            pool.fileName);
                    return QuestPools.builtIn(pool);
                });
    }

    private static List<Identifier> parse(Resource resource, Pool pool) {
        List<Identifier> entries = new ArrayList<>();
        try (InputStream stream = resource.open();
                InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {

            // getAsJsonObject throws when the root is not an object, and the catch below turns
            // that into the fallback.
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has(pool.key())) {
                Tithe.LOGGER.warn("Tithe: quest pool {} has no \"{}\" array, using built-in defaults",
                        pool.fileName, pool.key());
                return QuestPools.builtIn(pool);
            }

            JsonArray array = root.getAsJsonArray(pool.key());
            for (JsonElement element : array) {
                // A null or object element makes getAsString throw, which sends the whole file to
                // the fallback instead of skipping that entry.
                String raw = element.getAsString();
                Identifier id = Identifier.tryParse(raw);
                if (id == null) {
                    Tithe.LOGGER.warn("Tithe: quest pool {} contains malformed id \"{}\", skipping",
                            pool.fileName, raw);
                    continue;
                }
                if (!pool.isKnown(id)) {
                    // Unknown ids are skipped rather than failing the whole pool.
                    Tithe.LOGGER.warn("Tithe: quest pool {} names unknown {} \"{}\", skipping",
                            pool.fileName, pool.key(), raw);
                    continue;
                }
                entries.add(id);
            }
        } catch (Exception failure) {
            // Any read or parse failure falls back to the built-in defaults.
            Tithe.LOGGER.error("Tithe: could not read quest pool {}, using built-in defaults",
                    pool.fileName, failure);
            return QuestPools.builtIn(pool);
        }

        // Reached when the array was empty or every entry was skipped.
        if (entries.isEmpty()) {
            Tithe.LOGGER.warn("Tithe: quest pool {} resolved to nothing usable, using built-in defaults",
                    pool.fileName);
            return QuestPools.builtIn(pool);
        }
        // The returned list is unmodifiable.
        return List.copyOf(entries);
    }
}
