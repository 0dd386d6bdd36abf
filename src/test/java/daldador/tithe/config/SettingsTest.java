/*
 * Checks how settings are loaded. One test removes tithe.json from the Fabric config folder and
 * lets TitheConfig.bootstrap write defaults. It then loads a partial file with an out-of-range
 * value, checks that the value is clamped and absent fields keep defaults, and checks that save
 * writes live values back. The other test runs validatePostLoad on in-memory TitheConfigData, with
 * no file, to check each clamping rule, and restoreDefaults rewrites the default file after any
 * test that touched it.
 */
package daldador.tithe.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;

import daldador.tithe.TestServer;
import daldador.tithe.TitheConfig;

/** Job 2: the settings file is written when missing, read corrected, and written back. */
class SettingsTest {
    /**
     * Set only by the file test; JUnit makes a new instance per test, so it is null otherwise and
     * restoreDefaults has nothing to undo.
     */
    private Path file;

    @AfterEach
    void restoreDefaults() throws IOException {
        // With the file gone, loading writes and reads the defaults again.
        if (file == null) return;
        Files.deleteIfExists(file);
        TitheConfig.bootstrap();
    }

    @Test
    void missingFileIsWrittenWithDefaultsThenReadCorrectedAndSaved() throws IOException {
        // Deleting and bootstrapping again forces the missing-file path even if the server's start
        // already wrote the file.
        TestServer.start();
        file = FabricLoader.getInstance().getConfigDir().resolve("tithe.json");
        Files.deleteIfExists(file);
        TitheConfig.bootstrap();
        JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(0.35, written.getAsJsonObject("toll").get("globalTollWeight").getAsDouble());
        assertEquals(3, written.getAsJsonObject("quest").get("baseMobQuantity").getAsInt());

        // The partial file sets only coreReliefDecay, at 1.5, above its 0.99 ceiling.
        Files.writeString(file, "{\"tribute\": {\"coreReliefDecay\": 1.5}}");
        TitheConfig.bootstrap();
        assertEquals(0.99, TitheConfig.coreReliefDecay());
        assertEquals(5, TitheConfig.maxStructureObjectives(), "absent fields keep their defaults");

        // Changing the live object and calling save must reach the file, which is read back raw
        // from disk.
        TitheConfig.get().toll.globalTollWeight = 0.75;
        TitheConfig.save();
        assertEquals(0.75, JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                .getAsJsonObject("toll").get("globalTollWeight").getAsDouble());
    }

    @Test
    void validatePostLoadClampsEachRule() {
        TitheConfigData c = validated(d -> {
            d.toll.baseDifficulty = -1;              // atLeast 0
            d.toll.globalTollWeight = 2.5;           // already in range
            d.toll.difficultyScalingCap = 0.5;       // atLeast 1
            d.marked.markedAnnounceRadius = -4;      // atLeast 0
            d.quest.baseMobQuantity = 0;             // atLeastInt 1
            d.marked.chargedEmberDrops = -2;         // atLeastInt 0
            d.marked.ordinaryMobDropChance = 1.5;    // chance
            d.marked.markedSpawnBaseChance = -0.2;   // chance
            d.marked.chargedShareOfMarked = 0.4;     // chance in range
            // Minimum 3 with maximum 2 lifts the maximum to 3; crafting tiers 2 and 1 likewise end
            // with the maximum at 2.
            d.quest.minStructureObjectives = 3;      // maximum raised to minimum
            d.quest.maxStructureObjectives = 2;
            d.quest.minCraftingTier = 2;
            d.quest.maxCraftingTier = 1;
            d.tribute.coreReliefDecay = 1.2;         // 0..0.99
        });
        assertEquals(0.0, c.toll.baseDifficulty);
        assertEquals(2.5, c.toll.globalTollWeight);
        assertEquals(1.0, c.toll.difficultyScalingCap);
        assertEquals(0.0, c.marked.markedAnnounceRadius);
        assertEquals(1, c.quest.baseMobQuantity);
        assertEquals(0, c.marked.chargedEmberDrops);
        assertEquals(1.0, c.marked.ordinaryMobDropChance);
        assertEquals(0.0, c.marked.markedSpawnBaseChance);
        assertEquals(0.4, c.marked.chargedShareOfMarked);
        assertEquals(3, c.quest.minStructureObjectives);
        assertEquals(3, c.quest.maxStructureObjectives);
        assertEquals(2, c.quest.maxCraftingTier);
        assertEquals(0.99, c.tribute.coreReliefDecay);
        // The decay bounds are inclusive at 0 and 0.99: -0.1 becomes 0.0, 1.0 becomes 0.99, and an
        // untouched object keeps its default of 0.6.
        assertEquals(0.0, validated(d -> d.tribute.coreReliefDecay = -0.1).tribute.coreReliefDecay);
        assertEquals(0.99, validated(d -> d.tribute.coreReliefDecay = 1.0).tribute.coreReliefDecay);
        assertEquals(0.6, validated(d -> {}).tribute.coreReliefDecay);
    }

    /**
     * Builds fresh defaults, applies the change, then validates, so each call checks one set of
     * values without any file or server.
     */
    private static TitheConfigData validated(Consumer<TitheConfigData> change) {
        TitheConfigData data = new TitheConfigData();
        change.accept(data);
        data.validatePostLoad();
        return data;
    }
}
