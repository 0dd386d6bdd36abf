/*
 * Tests quest rolling on a loaded mod at default settings. It checks which pools each difficulty
 * draws from, the number and size of objectives at given difficulties, and that a reroll keeps the
 * death's identity while working the tier out again. Before each test the toll, quest and world
 * sections are replaced with fresh defaults, and after it the originals are put back.
 */
package daldador.tithe.quest;

import static daldador.tithe.quest.ObjectiveType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;

import daldador.tithe.TestServer;
import daldador.tithe.Tithe;
import daldador.tithe.TitheConfig;
import daldador.tithe.config.TitheConfigData;

/** Rolling a death's quest from the pools (jobs 6, 23, 25), at the default settings. */
class QuestGeneratorTest {
    private final TitheConfigData config = TitheConfig.get();
    /**
     * Captured when the instance is built, before the per-test replacement. JUnit builds a new
     * instance for each test method, so these are always the pre-test sections.
     */
    private final Object[] saved = {config.toll, config.quest, config.world};

    @BeforeAll
    static void loadTheMod() {
        // Starting the test server once loads the mod's registries for every test here.
        TestServer.start();
    }

    @BeforeEach
    void defaults() {
        config.toll = new TitheConfigData.Toll();
        config.quest = new TitheConfigData.Quest();
        config.world = new TitheConfigData.World();
    }

    @AfterEach
    void restore() {
        config.toll = (TitheConfigData.Toll) saved[0];
        config.quest = (TitheConfigData.Quest) saved[1];
        config.world = (TitheConfigData.World) saved[2];
    }

    private static Set<String> ids(String... pools) {
        // Joins the pool strings and splits on spaces, so ids("a b", "c") gives {a, b, c}.
        return Set.of(String.join(" ", pools).split(" "));
    }

    private static Set<String> targets(DeathRecord record, ObjectiveType type) {
        return record.objectives().stream().filter(objective -> objective.type() == type)
                .map(objective -> objective.target().getPath()).collect(Collectors.toSet());
    }

    /**
     * Renders each objective as "type required", for example "mob_drop 7".
     */
    private static List<String> shape(DeathRecord record) {
        return record.objectives().stream().map(objective -> objective.type().getSerializedName() + " "
                + objective.required()).toList();
    }

    @Test
    void eachDifficultyDrawsFromItsPools() {
        String earlyLoot = "golden_apple name_tag saddle diamond emerald";
        String midLoot = "heart_of_the_sea ancient_debris netherite_ingot trident wither_skeleton_skull";
        String lateLoot = "echo_shard disc_fragment_5 enchanted_golden_apple totem_of_undying";
        String earlyMobs = "witch phantom hoglin";
        String midMobs = "blaze enderman wither_skeleton vindicator guardian";
        String lateMobs = "evoker piglin_brute ravager elder_guardian";
        config.quest.midPoolThreshold = 2;
        config.quest.latePoolThreshold = 4;
        config.quest.minStructureObjectives = 20; // more than a pool holds, so every entry is drawn
        config.quest.minMobObjectives = 20;
        // With thresholds at 2 and 4, 1.99 draws only early pools, 2 draws early and mid, and 4
        // draws mid and late.
        double[] at = {1.99, 2, 4, 6}; // 6 reaches the final tier
        List<Set<String>> loot = List.of(ids(earlyLoot), ids(earlyLoot, midLoot), ids(midLoot, lateLoot),
                ids("elytra shulker_shell dragon_breath nether_star end_crystal"));
        List<Set<String>> mobs = List.of(ids(earlyMobs), ids(earlyMobs, midMobs), ids(midMobs, lateMobs),
                ids("shulker warden"));
        for (int i = 0; i < at.length; i++) {
            // The second argument is held at 0 for every preview.
            DeathRecord record = QuestGenerator.preview(at[i], 0, new Random());
            assertEquals(loot.get(i), targets(record, STRUCTURE_LOOT), "difficulty " + at[i]);
            assertEquals(mobs.get(i), targets(record, MOB_DROP), "difficulty " + at[i]);
        }
    }

    @Test
    void aQuestDrawsEachTargetOnceThenItsCraftOrTheFinalePair() {
        DeathRecord late = QuestGenerator.generate(UUID.randomUUID(), "Dan", 8, 0, 0, new Random());
        assertEquals(3.8, late.difficulty(), 1e-9); // 1 + 0.35 * 8
        // Eight objectives: four loot objectives of 5, three mob drops of 7, and one craft of 1.
        assertEquals(List.of("structure_loot 5", "structure_loot 5", "structure_loot 5", "structure_loot 5",
                "mob_drop 7", "mob_drop 7", "mob_drop 7", "crafted 1"), shape(late));
        // Seven gathered objectives with seven distinct targets means no target is drawn twice.
        assertEquals(7, targets(late, STRUCTURE_LOOT).size() + targets(late, MOB_DROP).size());
        assertEquals(Tithe.id("bound_heartwood"), late.objectives().get(7).target());

        // 1 + 0.35 * 20 gives 8.
        DeathRecord last = QuestGenerator.generate(UUID.randomUUID(), "Dan", 20, 0, 0, new Random()); // difficulty 8
        assertTrue(last.finalTier());
        assertEquals(List.of("structure_loot 9", "structure_loot 9", "structure_loot 9", "structure_loot 9",
                "structure_loot 9", "mob_drop 14", "mob_drop 14", "slain 1", "crafted 1"), shape(last));
        assertEquals(List.of(Identifier.withDefaultNamespace("ender_dragon"), Tithe.id("worldheart")),
                last.objectives().subList(7, 9).stream().map(Objective::target).toList());
    }

    @Test
    void aRerollKeepsTheDeathAndWorksTheTierOutAgain() {
        // The 77 passed here is kept as the death's game time, as the reroll check shows.
        DeathRecord first = QuestGenerator.generate(UUID.randomUUID(), "Dan", 20, 1, 77, new Random(1));
        // Disabling the final tier between the roll and the reroll shows that the reroll decides
        // the tier afresh instead of copying it.
        config.world.enableFinalTier = false;
        DeathRecord again = QuestGenerator.reroll(first, new Random(2));
        assertEquals(List.of(first.deathId(), first.playerId(), first.playerName(), first.difficulty(), 77L),
                List.of(again.deathId(), again.playerId(), again.playerName(), again.difficulty(), again.deathGameTime()));
        assertTrue(first.finalTier());
        assertFalse(again.finalTier());
        assertEquals(new Objective(CRAFTED, Tithe.id("primal_core"), 1), // 1 + 8 / 2 at the scaling cap, clamped to 4
                again.objectives().get(again.objectives().size() - 1));
    }
}
