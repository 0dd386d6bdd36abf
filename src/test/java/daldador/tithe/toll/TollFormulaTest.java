/*
 * Checks the toll formulas against settings chosen in each test, starting from fresh defaults. The
 * config is a shared singleton, so the sections in use are saved when the test instance is built,
 * swapped for defaults before each test and put back after it.
 */
package daldador.tithe.toll;

import static daldador.tithe.toll.TollFormula.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import daldador.tithe.TitheConfig;
import daldador.tithe.config.TitheConfigData;

/** The toll formula's rules (jobs 6, 14, 25), over settings set here and restored after. */
class TollFormulaTest {
    private final TitheConfigData config = TitheConfig.get();
    /**
     * Captured at construction, which JUnit repeats for each test, before defaults() swaps the
     * sections out.
     */
    private final Object[] saved = {config.toll, config.quest, config.tribute, config.world};

    @BeforeEach
    void defaults() {
        config.toll = new TitheConfigData.Toll();
        config.quest = new TitheConfigData.Quest();
        config.tribute = new TitheConfigData.Tribute();
        config.world = new TitheConfigData.World();
    }

    @AfterEach
    void restore() {
        config.toll = (TitheConfigData.Toll) saved[0];
        config.quest = (TitheConfigData.Quest) saved[1];
        config.tribute = (TitheConfigData.Tribute) saved[2];
        config.world = (TitheConfigData.World) saved[3];
    }

    @Test
    void difficultyScalesTheTollByTheWeightAndIgnoresNegatives() {
        config.toll.baseDifficulty = 1;
        config.toll.globalTollWeight = 0.25;
        config.toll.personalWeightWeight = 0.5;
        assertEquals(4.0, difficulty(4, 2), 1e-9); // (1 + 0.25 * 4) * (1 + 0.5 * 2)
        // Negative inputs act as zero here: (1 + 0) * (1 + 0).
        assertEquals(1.0, difficulty(-3, -1), 1e-9);
    }

    @Test
    void coresRelieveGeometricallyAndWeightNeverFallsBelowZero() {
        config.tribute.corePersonalRelief = 1;
        config.tribute.coreReliefDecay = 0.5;
        config.tribute.worldheartPersonalRelief = 0.75;
        assertEquals(0.0, coreRelief(-2), 1e-9);
        // Three cores with relief 1 and decay 0.5: 1 + 0.5 + 0.25, and a next core would add 0.25.
        assertEquals(1.75, coreRelief(3), 1e-9);
        assertEquals(0.25, nextCoreRelief(2), 1e-9);
        assertEquals(1.75, personalWeight(4, 2, 1), 1e-9); // 4 - 1.5 - 0.75
        // 1 less 1.75 would be negative, so it stops at 0; a negative Worldheart count gives no
        // relief.
        assertEquals(0.0, personalWeight(1, 3, 0), 1e-9);
        assertEquals(2.0, personalWeight(2, 0, -1), 1e-9);
    }

    @Test
    void theFinalTierNeedsTheSwitchAndTheThreshold() {
        config.toll.finalTierThreshold = 6;
        // The threshold is reached at exactly 6.
        assertTrue(isFinalTier(6));
        assertFalse(isFinalTier(5.99));
        config.world.enableFinalTier = false;
        assertFalse(isFinalTier(100));
    }

    @Test
    void countsTierAndQuantityAreCappedAndClampedBySettings() {
        config.quest.minStructureObjectives = 2;
        assertEquals(2, structureObjectiveCount(0));
        // With a minimum of 2, difficulty 3.9 gives 4 structure objectives, and 100 is held at 5.
        assertEquals(4, structureObjectiveCount(3.9));
        assertEquals(5, structureObjectiveCount(100));
        assertEquals(3, mobObjectiveCount(3.9));
        assertEquals(4, craftingTier(100));
        assertEquals(20, scaleQuantity(10, 3));
        assertEquals(45, scaleQuantity(10, 100)); // the default cap is 8
        // A negative difficulty leaves the quantity at its base.
        assertEquals(1, scaleQuantity(1, -2));

        // A lower scaling cap brings the mob count down to 3 and the tier to 2, even at difficulty
        // 10.
        config.toll.difficultyScalingCap = 3;
        assertEquals(3, mobObjectiveCount(10));
        assertEquals(2, craftingTier(10));
        config.quest.minMobObjectives = 6; // above the maximum of 4: the minimum wins
        assertEquals(6, mobObjectiveCount(0));
    }
}
