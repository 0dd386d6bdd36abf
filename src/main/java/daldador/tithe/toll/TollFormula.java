/*
 * Turns a global toll count and a player's revival history into a difficulty value, then derives
 * objective counts, crafting tier and quantities from it. Personal weight is unique revivals minus
 * relief from spent cores and worldheart bonuses, and it scales a toll-based base difficulty. The
 * count, tier and quantity helpers use the configured cap; isFinalTier compares the uncapped
 * value.
 */
package daldador.tithe.toll;

import daldador.tithe.TitheConfig;

public final class TollFormula {
    private TollFormula() {
    }

    public static double difficulty(int globalToll, double playerWeight) {
        int clampedToll = Math.max(0, globalToll);
        double clampedWeight = Math.max(0.0D, playerWeight);

        double baseWeight = TitheConfig.baseDifficulty() + TitheConfig.globalTollWeight() * clampedToll;
        double weightScale = 1.0D + TitheConfig.personalWeightWeight() * clampedWeight;

        return baseWeight * weightScale;
    }

    public static double coreRelief(int spentCores) {
        int clampedSpentCores = Math.max(0, spentCores);
        if (clampedSpentCores == 0) {
            return 0.0D;
        }

        // Sum of a geometric series: each further core relieves decay times as much as the previous one.
        double decay = TitheConfig.coreReliefDecay();
        // With relief 1 and decay 0.5, three cores give 1 * (1 - 0.125) / 0.5 = 1.75.
        return TitheConfig.corePersonalRelief()
                * (1.0D - Math.pow(decay, clampedSpentCores))
                / (1.0D - decay);
    }

    public static double nextCoreRelief(int spentCores) {
        // Marginal gain of one more core; in the example above the fourth adds 1.875 - 1.75 =
        // 0.125.
        return coreRelief(spentCores + 1) - coreRelief(spentCores);
    }

    public static double personalWeight(int uniqueRevivals, int spentCores, int worldheartBonuses) {
        double appliedRelief = coreRelief(spentCores) + TitheConfig.worldheartPersonalRelief() * Math.max(0, worldheartBonuses);
        // Relief beyond the revival count is dropped, so weight never goes negative.
        return Math.max(0.0D, Math.max(0, uniqueRevivals) - appliedRelief);
    }

    public static boolean isFinalTier(double difficulty) {
        return TitheConfig.finalTierEnabled() && difficulty >= TitheConfig.finalTierThreshold();
    }

    public static double scalingDifficulty(double difficulty) {
        return Math.min(difficulty, TitheConfig.difficultyScalingCap());
    }

    public static int structureObjectiveCount(double difficulty) {
        // Difficulty 2.7 gives 1 + 2 = 3 before clamping to configured bounds.
        return clamp(1 + (int) Math.floor(scalingDifficulty(difficulty)), TitheConfig.minStructureObjectives(), TitheConfig.maxStructureObjectives());
    }

    public static int mobObjectiveCount(double difficulty) {
        return clamp((int) Math.floor(scalingDifficulty(difficulty)), TitheConfig.minMobObjectives(), TitheConfig.maxMobObjectives());
    }

    public static int craftingTier(double difficulty) {
        // Tier rises every two difficulty points: 3.9 gives 1 + 1 = 2.
        return clamp(1 + (int) Math.floor(scalingDifficulty(difficulty) / 2.0D), TitheConfig.minCraftingTier(), TitheConfig.maxCraftingTier());
    }

    public static int scaleQuantity(int baseQuantity, double difficulty) {
        double scalingDifficulty = scalingDifficulty(difficulty);
        // The factor is 0.5 at difficulty 0, so base 10 at difficulty 3 gives 10 * 2 = 20.
        return Math.max(1, (int) Math.round(baseQuantity * (0.5D + 0.5D * scalingDifficulty)));
    }

    private static int clamp(int value, int min, int max) {
        // If min exceeds max, min wins.
        return Math.max(min, Math.min(max, value));
    }
}
