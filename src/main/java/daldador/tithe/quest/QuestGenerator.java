/*
 * Builds DeathRecord quests from a difficulty. generate derives the difficulty from the global
 * toll and player weight and gives a new death id, reroll keeps an existing record's identity,
 * difficulty and time, and preview uses random ids; all three go through build. build asks
 * TollFormula whether the difficulty is final tier, draws structure-loot and mob-drop objectives
 * without replacement from the QuestPools lists for that difficulty, then appends either one
 * crafting objective or, in the final tier, slaying the ender dragon and crafting the worldheart.
 */
package daldador.tithe.quest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import daldador.tithe.TitheConfig;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.toll.TollFormula;

public final class QuestGenerator {

    private QuestGenerator() {}

    /** Roll a fresh record for a death. */
    public static DeathRecord generate(UUID playerId, String playerName, int globalToll,
            double playerWeight, long gameTime, Random random) {
        double difficulty = TollFormula.difficulty(globalToll, playerWeight);
        return build(UUID.randomUUID(), playerId, playerName, difficulty, gameTime, random);
    }

    /** Re-roll an existing record onto the current quest pools, keeping the same death. */
    public static DeathRecord reroll(DeathRecord record, Random random) {
        // The final-tier flag is recomputed from the difficulty rather than copied, and every
        // objective is rolled afresh, so progress on the old record is lost.
        return build(record.deathId(), record.playerId(), record.playerName(), record.difficulty(),
                record.deathGameTime(), random);
    }

    /** Preview a quest for an arbitrary difficulty. */
    public static DeathRecord preview(double difficulty, long gameTime, Random random) {
        return build(UUID.randomUUID(), UUID.randomUUID(), "(preview)", difficulty, gameTime, random);
    }

    private static DeathRecord build(UUID deathId, UUID playerId, String playerName,
            double difficulty, long gameTime, Random random) {
        boolean finalTier = TollFormula.isFinalTier(difficulty);
        List<Objective> objectives = new ArrayList<>();

        // Structure loot.
        objectives.addAll(rollStructureObjectives(difficulty, finalTier, random));

        // Mob drops.
        objectives.addAll(rollMobObjectives(difficulty, finalTier, random));

        // Crafting, or the finale.
        if (finalTier) {
            // In the final tier, killing the ender dragon once and crafting one worldheart replace
            // the chain-tier craft.
            objectives.add(new Objective(ObjectiveType.SLAIN,
                    Identifier.withDefaultNamespace("ender_dragon"), 1));
            objectives.add(new Objective(ObjectiveType.CRAFTED,
                    BuiltInRegistries.ITEM.getKey(TitheItems.WORLDHEART), 1));
        } else {
            objectives.add(rollCraftingObjective(difficulty));
        }

        return new DeathRecord(deathId, playerId, playerName, difficulty, finalTier, gameTime,
                List.copyOf(objectives));
    }

    private static List<Objective> rollStructureObjectives(double difficulty, boolean finalTier,
            Random random) {
        List<Identifier> pool = new ArrayList<>(QuestPools.structureLootFor(difficulty, finalTier));
        // Capping by pool size keeps the loop from calling nextInt with a bound of zero; e.g. a
        // requested count of 4 against a 3-entry pool yields 3 objectives, and an empty pool
        // yields none.
        int count = Math.min(TollFormula.structureObjectiveCount(difficulty), pool.size());
        List<Objective> objectives = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Removing the pick keeps selection without replacement.
            Identifier target = pool.remove(random.nextInt(pool.size()));
            // Quantity is computed from the configured base and the difficulty only, not from the
            // picked target.
            int quantity = TollFormula.scaleQuantity(TitheConfig.baseStructureQuantity(), difficulty);
            objectives.add(new Objective(ObjectiveType.STRUCTURE_LOOT, target, quantity));
        }
        return objectives;
    }

    private static List<Objective> rollMobObjectives(double difficulty, boolean finalTier, Random random) {
        // Mob objectives use the same capped, no-replacement draw, from the mob pool for the same
        // tier.
        List<Identifier> pool = new ArrayList<>(QuestPools.mobsFor(difficulty, finalTier));
        int count = Math.min(TollFormula.mobObjectiveCount(difficulty), pool.size());
        List<Objective> objectives = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Identifier target = pool.remove(random.nextInt(pool.size()));
            int quantity = TollFormula.scaleQuantity(TitheConfig.baseMobQuantity(), difficulty);
            objectives.add(new Objective(ObjectiveType.MOB_DROP, target, quantity));
        }
        return objectives;
    }

    private static Objective rollCraftingObjective(double difficulty) {
        // The crafting target is the chain item for the tier TollFormula picks, and one craft is
        // required.
        int tier = TollFormula.craftingTier(difficulty);
        return new Objective(ObjectiveType.CRAFTED, TitheItems.chainItemId(tier), 1);
    }
}
