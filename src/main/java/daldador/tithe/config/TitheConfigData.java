/*
 * Defines the mod's settings as an AutoConfig config in five nested groups, with one category per
 * group. After loading, validatePostLoad checks the values and rewrites the ones that are out of
 * range. It uses three helpers: a 0–1 clamp, a double floor and an int floor. Each helper logs a
 * warning naming the field and returns the corrected value, so the loaded object always ends up
 * holding usable numbers rather than failing.
 */
package daldador.tithe.config;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

import daldador.tithe.Tithe;

@Config(name = "tithe")
public class TitheConfigData implements ConfigData {

    /**
     * Category puts each group under its own tab, and TransitiveObject shows that group's fields
     * directly in that tab instead of as one nested entry.
     */
    @ConfigEntry.Category("toll")
    @ConfigEntry.Gui.TransitiveObject
    public Toll toll = new Toll();

    @ConfigEntry.Category("quest")
    @ConfigEntry.Gui.TransitiveObject
    public Quest quest = new Quest();

    @ConfigEntry.Category("marked")
    @ConfigEntry.Gui.TransitiveObject
    public Marked marked = new Marked();

    @ConfigEntry.Category("tribute")
    @ConfigEntry.Gui.TransitiveObject
    public Tribute tribute = new Tribute();

    @ConfigEntry.Category("world")
    @ConfigEntry.Gui.TransitiveObject
    public World world = new World();

    /**
     * validatePostLoad keeps baseDifficulty and both weights at 0 or above and
     * difficultyScalingCap at 1 or above; finalTierThreshold is taken as loaded.
     */
    public static class Toll {
        /** The floor of the difficulty curve. */
        public double baseDifficulty = 1.0;

        /** Weight of the world-global toll count in the difficulty estimate. */
        public double globalTollWeight = 0.35;

        /** Weight of the player's personal death count in the difficulty estimate. */
        public double personalWeightWeight = 0.5;

        /** Difficulty at which the Final Tier objective can be rolled. */
        public double finalTierThreshold = 6.0;

        /** Hard cap on the difficulty estimate. */
        public double difficultyScalingCap = 8.0;
    }

    /**
     * Each min/max pair is a range. validatePostLoad raises each max to at least its min but
     * leaves the mins as they are.
     */
    public static class Quest {
        public int minStructureObjectives = 1;
        public int maxStructureObjectives = 5;
        public int minMobObjectives = 1;
        public int maxMobObjectives = 4;
        public int minCraftingTier = 1;
        public int maxCraftingTier = 4;

        /** Per-objective quantity baselines. */
        public int baseStructureQuantity = 2;
        public int baseMobQuantity = 3;

        /** The weight at which the quest generator shifts from the early to the mid pool. */
        public double midPoolThreshold = 1.8;

        /** The weight at which the pool shifts again, to the late pool. */
        public double latePoolThreshold = 3.5;
    }

    /**
     * Every chance in this group is clamped to 0–1, the announce radius and both ember counts are
     * kept at 0 or above, and the multipliers are used as loaded.
     */
    public static class Marked {
        public boolean enableMarkedMobs = true;

        // Drops.
        public double ordinaryMobDropChance = 0.015;
        /**
         * At 1.0 a roll drawn from [0, 1) always passes, so every qualifying marked kill drops.
         */
        public double markedMobDropChance = 1.0;

        // Marked spawning.
        public double markedSpawnBaseChance = 0.005;
        public double markedSpawnChancePerDifficulty = 0.0025;
        public double markedSpawnMaxChance = 0.03;

        /**
         * Of the mobs that roll marked, the fraction that roll charged rather
         * than energized.
         */
        public double chargedShareOfMarked = 0.3;

        /** Within this many blocks of a player, a marked spawn is worth announcing. */
        public double markedAnnounceRadius = 150.0;

        // Tier scaling.
        public double energizedHealthMultiplier = 3.0;
        public double energizedDamageMultiplier = 2.0;
        public double energizedSpeedMultiplier = 1.25;
        public int energizedEmberDrops = 1;

        public double chargedHealthMultiplier = 6.0;
        public double chargedDamageMultiplier = 3.5;
        public double chargedSpeedMultiplier = 1.45;
        public int chargedEmberDrops = 2;
    }

    /**
     * validatePostLoad keeps both reliefs and the toll reduction at 0 or above, and keeps the
     * decay within 0 to 0.99.
     */
    public static class Tribute {
        public double corePersonalRelief = 1.0;

        /** Must be at least 0 and below 1. */
        public double coreReliefDecay = 0.6;

        public double worldheartPersonalRelief = 1.0;
        public int worldheartTollReduction = 1;
    }

    public static class World {
        /** Force hardcore rules on. */
        public boolean enforceHardcore = true;

        /** Whether the Final Tier objective can be rolled at all. */
        public boolean enableFinalTier = true;

        // Announcements.
        public boolean announceDeaths = true;
        public boolean announceMarkedSpawns = true;
        public boolean announceRevivals = true;
        public boolean announceWorldheartTributes = true;
    }

    @Override
    public void validatePostLoad() {
        toll.baseDifficulty = atLeast("toll.baseDifficulty", toll.baseDifficulty, 0.0);
        toll.globalTollWeight = atLeast("toll.globalTollWeight", toll.globalTollWeight, 0.0);
        toll.personalWeightWeight = atLeast("toll.personalWeightWeight", toll.personalWeightWeight, 0.0);
        toll.difficultyScalingCap = atLeast("toll.difficultyScalingCap", toll.difficultyScalingCap, 1.0);

        // The max is checked against the min as loaded, so min 5 with max 2 ends as max 5.
        quest.maxStructureObjectives = atLeastInt("quest.maxStructureObjectives",
                quest.maxStructureObjectives, quest.minStructureObjectives);
        quest.maxMobObjectives = atLeastInt("quest.maxMobObjectives", quest.maxMobObjectives, quest.minMobObjectives);
        quest.maxCraftingTier = atLeastInt("quest.maxCraftingTier", quest.maxCraftingTier, quest.minCraftingTier);
        quest.baseStructureQuantity = atLeastInt("quest.baseStructureQuantity", quest.baseStructureQuantity, 1);
        quest.baseMobQuantity = atLeastInt("quest.baseMobQuantity", quest.baseMobQuantity, 1);

        marked.ordinaryMobDropChance = chance("marked.ordinaryMobDropChance", marked.ordinaryMobDropChance);
        marked.markedMobDropChance = chance("marked.markedMobDropChance", marked.markedMobDropChance);
        marked.markedSpawnBaseChance = chance("marked.markedSpawnBaseChance", marked.markedSpawnBaseChance);
        marked.markedSpawnChancePerDifficulty = chance("marked.markedSpawnChancePerDifficulty",
                marked.markedSpawnChancePerDifficulty);
        marked.markedSpawnMaxChance = chance("marked.markedSpawnMaxChance", marked.markedSpawnMaxChance);
        marked.chargedShareOfMarked = chance("marked.chargedShareOfMarked", marked.chargedShareOfMarked);
        marked.markedAnnounceRadius = atLeast("marked.markedAnnounceRadius", marked.markedAnnounceRadius, 0.0);
        marked.energizedEmberDrops = atLeastInt("marked.energizedEmberDrops", marked.energizedEmberDrops, 0);
        marked.chargedEmberDrops = atLeastInt("marked.chargedEmberDrops", marked.chargedEmberDrops, 0);

        tribute.corePersonalRelief = atLeast("tribute.corePersonalRelief", tribute.corePersonalRelief, 0.0);
        tribute.worldheartPersonalRelief = atLeast("tribute.worldheartPersonalRelief",
                tribute.worldheartPersonalRelief, 0.0);
        tribute.worldheartTollReduction = atLeastInt("tribute.worldheartTollReduction",
                tribute.worldheartTollReduction, 0);

        // The decay is multiplied onto a relief that must shrink, so it has
        // to leave something to multiply.
        if (tribute.coreReliefDecay < 0.0 || tribute.coreReliefDecay >= 1.0) {
            // Unlike chance(), the upper bound is excluded, so values from 1.0 upward become 0.99:
            // for example 1.5 gives 0.99 and −0.2 gives 0.0.
            double clamped = Math.max(0.0, Math.min(0.99, tribute.coreReliefDecay));
            Tithe.LOGGER.warn("Tithe config: tribute.coreReliefDecay must be at least 0 and below 1;"
                    + " {} clamped to {}", tribute.coreReliefDecay, clamped);
            tribute.coreReliefDecay = clamped;
        }
    }

    /**
     * Clamps into the closed range [0, 1] and warns only when the value changes: 1.4 becomes 1.0,
     * −0.1 becomes 0.0, and 0.3 is returned without a warning.
     */
    private static double chance(String name, double value) {
        if (value < 0.0 || value > 1.0) {
            double clamped = Math.max(0.0, Math.min(1.0, value));
            Tithe.LOGGER.warn("Tithe config: {} must be between 0 and 1; {} clamped to {}",
                    name, value, clamped);
            return clamped;
        }
        return value;
    }

    /**
     * Only raises and never caps: −2.0 with minimum 0.0 becomes 0.0 and logs a warning, while any
     * value at or above the minimum passes through.
     */
    private static double atLeast(String name, double value, double minimum) {
        if (value < minimum) {
            Tithe.LOGGER.warn("Tithe config: {} must be at least {}; {} raised to {}",
                    name, minimum, value, minimum);
            return minimum;
        }
        return value;
    }

    /**
     * Same rule for ints; for example, energizedEmberDrops of −1 becomes 0.
     */
    private static int atLeastInt(String name, int value, int minimum) {
        if (value < minimum) {
            Tithe.LOGGER.warn("Tithe config: {} must be at least {}; {} raised to {}",
                    name, minimum, value, minimum);
            return minimum;
        }
        return value;
    }
}
