package daldador.tithe.quest;

import static daldador.tithe.quest.ObjectiveType.*;
import static daldador.tithe.quest.QuestPoolLoader.Pool.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import daldador.tithe.TestServer;
import daldador.tithe.TitheConfig;
import daldador.tithe.config.TitheConfigData;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.toll.TollFormula;

/** Rolling a death's quest from the pools (jobs 6, 23, 25), at the default settings. */
class QuestGeneratorTest {
    private final TitheConfigData config = TitheConfig.get();
    private final Object[] saved = {config.toll, config.quest, config.world};

    @BeforeAll
    static void loadTheMod() {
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

    private static Set<Identifier> pools(QuestPoolLoader.Pool... pools) {
        Set<Identifier> ids = new HashSet<>();
        for (QuestPoolLoader.Pool pool : pools) ids.addAll(QuestPoolLoader.get(pool));
        return ids;
    }

    @Test
    void eachDifficultyDrawsFromItsPools() {
        config.quest.midPoolThreshold = 2;
        config.quest.latePoolThreshold = 4;
        double[] at = {1.99, 2, 4};
        QuestPoolLoader.Pool[][] loot = {{EARLY_LOOT}, {EARLY_LOOT, MID_LOOT}, {MID_LOOT, LATE_LOOT}};
        QuestPoolLoader.Pool[][] mobs = {{EARLY_MOBS}, {EARLY_MOBS, MID_MOBS}, {MID_MOBS, LATE_MOBS}};
        for (int i = 0; i < at.length; i++) {
            assertEquals(pools(loot[i]), Set.copyOf(QuestPools.structureLootFor(at[i], false)));
            assertEquals(pools(mobs[i]), Set.copyOf(QuestPools.mobsFor(at[i], false)));
        }
        assertEquals(pools(END_LOOT), Set.copyOf(QuestPools.structureLootFor(1, true)));
        assertEquals(pools(END_MOBS), Set.copyOf(QuestPools.mobsFor(1, true)));
    }

    @Test
    void aQuestDrawsEachTargetOnceThenItsCraftOrTheFinalePair() {
        Identifier worldheart = BuiltInRegistries.ITEM.getKey(TitheItems.WORLDHEART);
        Random random = new Random(7);
        for (int roll = 0; roll < 30; roll++) {
            for (int toll : new int[] {0, 8, 20}) { // difficulty 1.0, 3.8 and 8.0
                DeathRecord record = QuestGenerator.generate(UUID.randomUUID(), "Dan", toll, 0, 0, random);
                double d = record.difficulty();
                boolean finalTier = record.finalTier();
                assertEquals(toll == 20, finalTier);
                List<Identifier> loot = QuestPools.structureLootFor(d, finalTier);
                List<Identifier> mobs = QuestPools.mobsFor(d, finalTier);
                int drawn = Math.min(TollFormula.structureObjectiveCount(d), loot.size());
                int mobCount = Math.min(TollFormula.mobObjectiveCount(d), mobs.size());
                List<Objective> objectives = record.objectives();
                for (int i = 0; i < drawn + mobCount; i++) {
                    Objective objective = objectives.get(i);
                    boolean isLoot = i < drawn;
                    assertEquals(isLoot ? STRUCTURE_LOOT : MOB_DROP, objective.type());
                    assertTrue((isLoot ? loot : mobs).contains(objective.target()));
                    assertEquals(TollFormula.scaleQuantity(isLoot ? TitheConfig.baseStructureQuantity()
                            : TitheConfig.baseMobQuantity(), d), objective.required());
                }
                assertEquals(drawn + mobCount, objectives.stream().limit(drawn + mobCount)
                        .map(Objective::target).distinct().count(), objectives.toString());
                assertEquals(finalTier
                        ? List.of(new Objective(SLAIN, Identifier.withDefaultNamespace("ender_dragon"), 1),
                                new Objective(CRAFTED, worldheart, 1))
                        : List.of(new Objective(CRAFTED, TitheItems.chainItemId(TollFormula.craftingTier(d)), 1)),
                        objectives.subList(drawn + mobCount, objectives.size()));
            }
        }
    }

    @Test
    void aRerollKeepsTheDeathAndWorksTheTierOutAgain() {
        DeathRecord first = QuestGenerator.generate(UUID.randomUUID(), "Dan", 20, 1, 77, new Random(1));
        config.world.enableFinalTier = false;
        DeathRecord again = QuestGenerator.reroll(first, new Random(2));
        assertEquals(List.of(first.deathId(), first.playerId(), first.playerName(), first.difficulty(), 77L),
                List.of(again.deathId(), again.playerId(), again.playerName(), again.difficulty(), again.deathGameTime()));
        assertTrue(first.finalTier());
        assertFalse(again.finalTier());
        assertEquals(new Objective(CRAFTED, TitheItems.chainItemId(4), 1),
                again.objectives().get(again.objectives().size() - 1));
    }
}
