/*
 * Writes a pool file into a datapack inside the running test world and reloads from the console. A
 * valid file replaces the early mob pool with exactly its entries. A truncated file sends that
 * pool back to its built-in list on the next reload.
 */
package daldador.tithe.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;

import daldador.tithe.TestServer;
import daldador.tithe.quest.QuestPoolLoader.Pool;

/** Job 16: a world's data pack replaces a quest pool on reload; a malformed file falls back. */
class QuestPoolLoaderTest {
    @Test
    void dataPackReplacesPoolAndMalformedFileFallsBack() throws IOException {
        TestServer start = TestServer.start();
        // A world datapack folder named harder, holding the early mob pool file.
        Path file = start.folder.resolve("world/datapacks/harder/data/tithe/quest_pool/early_mobs.json");
        Files.createDirectories(file.getParent());

        Files.writeString(file, "{\"entities\": [\"minecraft:blaze\", \"minecraft:creeper\"]}");
        start.console("reload");
        assertEquals(List.of(Identifier.withDefaultNamespace("blaze"), Identifier.withDefaultNamespace("creeper")),
                QuestPoolLoader.get(Pool.EARLY_MOBS));

        // The JSON is cut off before its array and object close, so it cannot be parsed.
        Files.writeString(file, "{\"entities\": [\"minecraft:blaze\"");
        start.console("reload");
        assertEquals(QuestPools.builtIn(Pool.EARLY_MOBS), QuestPoolLoader.get(Pool.EARLY_MOBS));
    }
}
