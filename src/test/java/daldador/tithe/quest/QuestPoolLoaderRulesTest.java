/*
 * Feeds the pool loader a folder of pool files through a resource manager built over a temporary
 * directory, with no server running. A file whose list sits under the wrong key, is not an array,
 * or holds nothing usable leaves the built-in pool in place. A file with some usable entries keeps
 * only those. Entries must be well-formed ids of the right kind, items for loot and entities for
 * mobs.
 */
package daldador.tithe.quest;

import static daldador.tithe.quest.QuestPoolLoader.Pool.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

/** What a data pack's quest pool files give the pools (job 16). */
class QuestPoolLoaderRulesTest {
    @TempDir
    Path packs;

    private void write(String pool, String json) throws IOException {
        // The "rules" folder is the pack, holding the tithe quest_pool files.
        Path folder = Files.createDirectories(packs.resolve("rules/data/tithe/quest_pool"));
        Files.writeString(folder.resolve(pool + ".json"), json);
    }

    @Test
    void badEntriesAreSkippedAndFilesWithNothingUsableFallBack() throws IOException {
        write("early_loot", "{\"entities\": [\"minecraft:diamond\"]}");
        write("mid_loot", "{\"items\": \"minecraft:diamond\"}");
        // "Not An Id" is malformed and witch is not an item, so only diamond survives.
        write("late_loot", "{\"items\": [\"Not An Id\", \"minecraft:witch\", \"minecraft:diamond\"]}");
        // Diamond is not an entity and "x:y z" is malformed, so only zombie survives.
        write("early_mobs", "{\"entities\": [\"minecraft:diamond\", \"x:y z\", \"minecraft:zombie\"]}");
        // Neither entry is usable, so this pool falls back.
        write("mid_mobs", "{\"entities\": [\"??\", \"minecraft:nothing_here\"]}");
        try {
            QuestPoolLoader.INSTANCE.onResourceManagerReload(new ResourceManager(packs));
            assertEquals(QuestPools.EARLY_STRUCTURE_LOOT, QuestPoolLoader.get(EARLY_LOOT));
            assertEquals(QuestPools.MID_STRUCTURE_LOOT, QuestPoolLoader.get(MID_LOOT));
            assertEquals(List.of(Identifier.withDefaultNamespace("diamond")), QuestPoolLoader.get(LATE_LOOT));
            assertEquals(List.of(Identifier.withDefaultNamespace("zombie")), QuestPoolLoader.get(EARLY_MOBS));
            assertEquals(QuestPools.MID_MOBS, QuestPoolLoader.get(MID_MOBS));
        } finally {
            // Reloading over a folder with no packs resets every pool, as the later late-loot
            // check shows.
            QuestPoolLoader.INSTANCE.onResourceManagerReload(new ResourceManager(packs.resolve("none")));
        }
        assertEquals(QuestPools.LATE_STRUCTURE_LOOT, QuestPoolLoader.get(LATE_LOOT));
    }
}
