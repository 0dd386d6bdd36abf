package daldador.tithe;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import daldador.tithe.config.TitheConfigData;

/**
 * The hand every other class reads its settings through.
 * <p>
 * Registered once at mod init with AutoConfig, using a Gson serializer for
 * {@link TitheConfigData}.
 *
 * <h2>Reading values</h2>
 * Call {@link #get()} and read the group you want. The groups are {@code toll},
 * {@code tribute}, {@code marked}, {@code quest} and {@code world}. Values are
 * read from the config holder on every call rather than cached.
 */
public final class TitheConfig {
    private TitheConfig() {}

    /** True once {@link #bootstrap()} has registered the config. */
    private static volatile boolean registered;

    /** Registers the config. Called once from {@link daldador.tithe.Tithe}'s initialiser. */
    public static void bootstrap() {
        AutoConfig.register(TitheConfigData.class, GsonConfigSerializer::new);
        // Set only after register returns, so get() never asks AutoConfig for a holder that does
        // not exist yet; volatile so other threads see the switch.
        registered = true;
        Tithe.LOGGER.info("Tithe: settings loaded");
    }

    /** Shared fallback for code that reads config before AutoConfig is up. */
    private static final TitheConfigData FALLBACK = new TitheConfigData();

    // ----- live access -----

    /**
     * The current settings.
     * <p>
     * Before {@link #bootstrap()} registers the config there is no AutoConfig
     * holder to read, so the compiled-in defaults stand in.
     */
    public static TitheConfigData get() {
        // Before registration every caller shares the one FALLBACK instance, so a change made to
        // it is seen by all of them.
        return registered
                ? AutoConfig.getConfigHolder(TitheConfigData.class).getConfig()
                : FALLBACK;
    }

    /**
     * Writes our settings to disk now.
     */
    public static void save() {
        // No fallback here, unlike get(); call this only after bootstrap().
        AutoConfig.getConfigHolder(TitheConfigData.class).save();
    }

    // ----- toll -----

    public static double baseDifficulty()       { return get().toll.baseDifficulty; }
    public static double globalTollWeight()     { return get().toll.globalTollWeight; }
    public static double personalWeightWeight() { return get().toll.personalWeightWeight; }
    public static double finalTierThreshold()   { return get().toll.finalTierThreshold; }
    public static double difficultyScalingCap() { return get().toll.difficultyScalingCap; }

    // ----- quest -----

    public static int minStructureObjectives() { return get().quest.minStructureObjectives; }
    /**
     * Min and max pairs are returned as stored; nothing here checks that min is no greater than
     * max.
     */
    public static int maxStructureObjectives() { return get().quest.maxStructureObjectives; }

    public static int minMobObjectives() { return get().quest.minMobObjectives; }
    public static int maxMobObjectives() { return get().quest.maxMobObjectives; }

    public static int minCraftingTier() { return get().quest.minCraftingTier; }
    public static int maxCraftingTier() { return get().quest.maxCraftingTier; }

    public static int baseStructureQuantity() { return get().quest.baseStructureQuantity; }
    public static int baseMobQuantity()       { return get().quest.baseMobQuantity; }

    /**
     * Thresholds come back unchanged; their order and range are not checked here.
     */
    public static double midPoolThreshold()  { return get().quest.midPoolThreshold; }
    public static double latePoolThreshold() { return get().quest.latePoolThreshold; }

    // ----- marked mobs -----

    public static boolean  markedMobsEnabled()            { return get().marked.enableMarkedMobs; }
    /**
     * The stored doubles are narrowed to float in this group, so precision beyond float is lost;
     * the multipliers, radius and drop counts below are not narrowed.
     */
    public static float    ordinaryMobDropChance()        { return (float) get().marked.ordinaryMobDropChance; }
    public static float    markedMobDropChance()          { return (float) get().marked.markedMobDropChance; }
    public static float    markedSpawnBaseChance()        { return (float) get().marked.markedSpawnBaseChance; }
    public static float    markedSpawnChancePerDifficulty() { return (float) get().marked.markedSpawnChancePerDifficulty; }
    public static float    markedSpawnMaxChance()         { return (float) get().marked.markedSpawnMaxChance; }
    public static float    chargedShareOfMarked()         { return (float) get().marked.chargedShareOfMarked; }
    public static double   markedAnnounceRadius()         { return get().marked.markedAnnounceRadius; }
    public static double   energizedHealthMultiplier()    { return get().marked.energizedHealthMultiplier; }
    public static double   energizedDamageMultiplier()    { return get().marked.energizedDamageMultiplier; }
    public static double   energizedSpeedMultiplier()     { return get().marked.energizedSpeedMultiplier; }
    public static int      energizedEmberDrops()          { return get().marked.energizedEmberDrops; }
    public static double   chargedHealthMultiplier()      { return get().marked.chargedHealthMultiplier; }
    public static double   chargedDamageMultiplier()      { return get().marked.chargedDamageMultiplier; }
    public static double   chargedSpeedMultiplier()       { return get().marked.chargedSpeedMultiplier; }
    public static int      chargedEmberDrops()            { return get().marked.chargedEmberDrops; }

    // ----- tribute & relief -----

    public static double corePersonalRelief()      { return get().tribute.corePersonalRelief; }
    public static double coreReliefDecay()         { return get().tribute.coreReliefDecay; }
    public static double worldheartPersonalRelief() { return get().tribute.worldheartPersonalRelief; }
    /**
     * The only int in the tribute group.
     */
    public static int    worldheartTollReduction()  { return get().tribute.worldheartTollReduction; }

    // ----- world & death -----

    public static boolean enforceHardcore()            { return get().world.enforceHardcore; }
    public static boolean announceDeaths()             { return get().world.announceDeaths; }
    public static boolean announceMarkedSpawns()       { return get().world.announceMarkedSpawns; }
    public static boolean announceRevivals()           { return get().world.announceRevivals; }
    public static boolean announceWorldheartTributes() { return get().world.announceWorldheartTributes; }
    /**
     * Reads world.enableFinalTier.
     */
    public static boolean finalTierEnabled()           { return get().world.enableFinalTier; }
}
