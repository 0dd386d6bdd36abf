package daldador.tithe.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import daldador.tithe.Tithe;
import daldador.tithe.TitheConfig;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.toll.TollFormula;

/**
 * Persistent mod state, stored in the overworld's data storage.
 */
public class TitheState extends SavedData {

    /**
     * Together with the mod namespace, this names the saved file. Renaming it makes existing
     * worlds load a fresh, empty ledger.
     */
    private static final String STORAGE_KEY = "tithe_ledger";

    /**
     * Every field is optional with an empty default, so a save missing any key still loads. The
     * field names are the on-disk format.
     */
    public static final Codec<TitheState> CODEC = RecordCodecBuilder.create(instance ->
        instance
            .group(
                Codec.INT.optionalFieldOf("global_toll", 0).forGetter(s -> s.globalToll),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT)
                    .optionalFieldOf("player_revivals", Map.of())
                    .forGetter(s -> s.playerRevivals),
                DeathRecord.CODEC
                    .listOf()
                    .optionalFieldOf("active_deaths", List.of())
                    .forGetter(s -> List.copyOf(s.activeDeaths.values())),
                UUIDUtil.CODEC_SET.optionalFieldOf("known_players", Set.of()).forGetter(s -> s.knownPlayers),
                Codec.BOOL.optionalFieldOf("wiped", false).forGetter(s -> s.wiped),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, ReturnPoint.CODEC)
                    .optionalFieldOf("pending_returns", Map.of())
                    .forGetter(s -> s.pendingReturns),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT)
                    .optionalFieldOf("core_tributes", Map.of())
                    .forGetter(s -> s.coreTributes),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT)
                    .optionalFieldOf("worldheart_tributes", Map.of())
                    .forGetter(s -> s.worldheartTributes),
                Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.INT)
                    .optionalFieldOf("player_deaths", Map.of())
                    .forGetter(s -> s.playerDeaths)
            )
            .apply(instance, TitheState::new)
    );

    /**
     * TitheState::new is the empty ledger used when the world has no saved one yet.
     */
    public static final SavedDataType<TitheState> TYPE = new SavedDataType<>(
        Tithe.id(STORAGE_KEY),
        TitheState::new,
        CODEC,
        DataFixTypes.LEVEL
    );

    /** Shared, world-wide toll. */
    private int globalToll;
    /** Per-player revivals; feeds personal weight. */
    private final Map<UUID, Integer> playerRevivals;
    /** Active deaths, one per player in limbo, in insertion order. */
    private final Map<UUID, DeathRecord> activeDeaths;
    /** Every registered player; the wipe is measured against this set. */
    private final Set<UUID> knownPlayers;
    /** Cached wipe flag. */
    private boolean wiped;
    /** Return points queued per player. */
    private final Map<UUID, ReturnPoint> pendingReturns;
    /** Primal Cores offered per player. */
    private final Map<UUID, Integer> coreTributes;
    /** Worldhearts offered per player. */
    private final Map<UUID, Integer> worldheartTributes;
    /** Deaths recorded per player. */
    private final Map<UUID, Integer> playerDeaths;

    public TitheState() {
        this(0, Map.of(), List.of(), Set.of(), false, Map.of(), Map.of(), Map.of(), Map.of());
    }

    private TitheState(
        int globalToll,
        Map<UUID, Integer> playerRevivals,
        List<DeathRecord> activeDeaths,
        Set<UUID> knownPlayers,
        boolean wiped,
        Map<UUID, ReturnPoint> pendingReturns,
        Map<UUID, Integer> coreTributes,
        Map<UUID, Integer> worldheartTributes,
        Map<UUID, Integer> playerDeaths
    ) {
        this.globalToll = globalToll;
        // Decoded or default inputs may be immutable, as the Map.of and Set.of defaults are. Each
        // collection is copied so merge, put and remove work.
        this.playerRevivals = new HashMap<>(playerRevivals);
        this.activeDeaths = new LinkedHashMap<>();
        this.knownPlayers = new HashSet<>(knownPlayers);
        this.wiped = wiped;
        this.pendingReturns = new HashMap<>(pendingReturns);
        this.coreTributes = new HashMap<>(coreTributes);
        this.worldheartTributes = new HashMap<>(worldheartTributes);
        this.playerDeaths = new HashMap<>(playerDeaths);
        // If two records share a player, the later one wins, but it keeps the first one's position
        // in the insertion order.
        for (DeathRecord record : activeDeaths) {
            this.activeDeaths.put(record.playerId(), record);
        }
    }

    public static TitheState get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // getLevel returns null when no overworld is loaded. That case fails loudly rather than
        // handing out a detached ledger.
        if (overworld == null) {
            throw new IllegalStateException("Tithe: overworld unavailable, cannot access the ledger");
        }
        // The first call creates the ledger through TYPE and registers it, so later calls return
        // the same instance.
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    // --- Queries ---

    public int globalToll() {
        return globalToll;
    }

    public int revivalsOf(UUID playerId) {
        // A player with no entry counts as zero. The setters below rely on this when they remove
        // entries instead of storing zero.
        return playerRevivals.getOrDefault(playerId, 0);
    }

    public int coreTributesOf(UUID playerId) {
        return coreTributes.getOrDefault(playerId, 0);
    }

    public int worldheartTributesOf(UUID playerId) {
        return worldheartTributes.getOrDefault(playerId, 0);
    }

    /** Number of deaths recorded for this player. */
    public int deathsOf(UUID playerId) {
        return playerDeaths.getOrDefault(playerId, 0);
    }

    public double personalWeightOf(UUID playerId) {
        return TollFormula.personalWeight(
            revivalsOf(playerId),
            coreTributesOf(playerId),
            worldheartTributesOf(playerId)
        );
    }

    /** Difficulty for this player from the global toll and their personal weight. */
    public double difficultyFor(UUID playerId) {
        return TollFormula.difficulty(globalToll, personalWeightOf(playerId));
    }

    // --- Mutations ---

    /** Count one Primal Core tribute for this player. */
    public void recordCoreTribute(UUID playerId) {
        coreTributes.merge(playerId, 1, Integer::sum);
        setDirty();
    }

    /**
     * Count one Worldheart tribute for this player and lower the global toll
     * by the configured amount.
     *
     * @return {@code true} if the global toll was above zero and was lowered
     */
    public boolean recordWorldheartTribute(UUID playerId) {
        worldheartTributes.merge(playerId, 1, Integer::sum);
        // This is decided before lowering. A toll of 3 with a reduction of 5 ends at 0 and still
        // returns true. The tribute count rises even when the toll was already zero.
        boolean moved = globalToll > 0;
        if (moved) {
            globalToll = Math.max(0, globalToll - TitheConfig.worldheartTollReduction());
        }
        setDirty();
        return moved;
    }

    /** A revival raises the shared toll and this player's revival count. */
    public void recordRevival(UUID playerId) {
        globalToll++;
        playerRevivals.merge(playerId, 1, Integer::sum);
        setDirty();
    }

    /** Set the shared toll, clamped at zero. */
    public void setGlobalToll(int toll) {
        // Negative input is clamped, e.g. -2 stores 0.
        this.globalToll = Math.max(0, toll);
        setDirty();
    }

    /** Count one death for this player. */
    public void recordDeath(UUID playerId) {
        playerDeaths.merge(playerId, 1, Integer::sum);
        setDirty();
    }

    /** Direct write; a count of zero or less removes the entry. */
    public void setDeaths(UUID playerId, int count) {
        put(playerDeaths, playerId, count);
    }

    public void setCoreTributes(UUID playerId, int count) {
        put(coreTributes, playerId, count);
    }

    public void setWorldheartTributes(UUID playerId, int count) {
        put(worldheartTributes, playerId, count);
    }

    private void put(Map<UUID, Integer> map, UUID playerId, int count) {
        // Removing the entry reads the same as storing zero, because lookups default to 0, and it
        // keeps the saved map small.
        if (count <= 0) {
            map.remove(playerId);
        } else {
            map.put(playerId, count);
        }
        setDirty();
    }

    /** Direct write; a count of zero or less removes the entry. */
    public void setRevivals(UUID playerId, int count) {
        if (count <= 0) {
            playerRevivals.remove(playerId);
        } else {
            playerRevivals.put(playerId, count);
        }
        setDirty();
    }

    // --- Active deaths / limbo ---

    public Optional<DeathRecord> deathOf(UUID playerId) {
        return Optional.ofNullable(activeDeaths.get(playerId));
    }

    public boolean isInLimbo(UUID playerId) {
        return activeDeaths.containsKey(playerId);
    }

    public Collection<DeathRecord> activeDeaths() {
        // This returns an immutable snapshot. Callers cannot change the live map through it, and
        // later changes do not show up in it.
        return List.copyOf(activeDeaths.values());
    }

    public boolean hasAnyActiveDeath() {
        return !activeDeaths.isEmpty();
    }

    public void putDeath(DeathRecord record) {
        // This replaces any existing record for the player and keeps that player's original
        // position in the order.
        activeDeaths.put(record.playerId(), record);
        setDirty();
    }

    /** Look a record up by its death id. */
    public Optional<DeathRecord> deathById(UUID deathId) {
        // A linear scan that returns the first match in insertion order.
        return activeDeaths.values().stream().filter(r -> r.deathId().equals(deathId)).findFirst();
    }

    /** Replace the record for this player, only if they already have one. */
    public void updateDeath(DeathRecord record) {
        // Absent players are ignored, so this can never put someone into limbo.
        if (activeDeaths.containsKey(record.playerId())) {
            activeDeaths.put(record.playerId(), record);
            setDirty();
        }
    }

    /** Remove a player's death record and recompute the wipe. */
    public void clearDeath(UUID playerId) {
        // The state is marked dirty and the wipe recomputed only when a record was actually
        // removed.
        if (activeDeaths.remove(playerId) != null) {
            setDirty();
            recomputeWipe();
        }
    }

    /** Active deaths in insertion order. */
    public List<DeathRecord> deathsInOrder() {
        // Unlike activeDeaths(), this copy is mutable.
        return new ArrayList<>(activeDeaths.values());
    }

    // --- Pending returns ---

    public void queueReturn(UUID playerId, ReturnPoint point) {
        pendingReturns.put(playerId, point);
        setDirty();
    }

    public Optional<ReturnPoint> pendingReturn(UUID playerId) {
        return Optional.ofNullable(pendingReturns.get(playerId));
    }

    public void clearPendingReturn(UUID playerId) {
        if (pendingReturns.remove(playerId) != null) {
            setDirty();
        }
    }

    /**
     * The known-player roster survives a full clear. Only the counters, deaths, returns and the
     * wipe flag are reset.
     */
    public void clearAll() {
        globalToll = 0;
        playerRevivals.clear();
        activeDeaths.clear();
        pendingReturns.clear();
        coreTributes.clear();
        worldheartTributes.clear();
        playerDeaths.clear();
        wiped = false;
        setDirty();
    }

    // --- Wipe tracking ---

    public boolean isWiped() {
        return wiped;
    }

    /**
     * Note that this player has been in the world. Returns {@code true}
     * when this is the first time the world has met them.
     */
    public boolean registerPlayer(UUID playerId) {
        // Set.add returns false for a player already known, so repeat logins neither dirty the
        // state nor touch the wipe flag.
        boolean newcomer = knownPlayers.add(playerId);
        if (newcomer) {
            // A newcomer is not in limbo, so a standing wipe no longer holds.
            if (wiped) {
                wiped = false;
            }
            setDirty();
        }
        return newcomer;
    }

    public Set<UUID> knownPlayers() {
        return Set.copyOf(knownPlayers);
    }

    /** Drop a player from the roster. Returns whether they were known. */
    public boolean forgetPlayer(UUID playerId) {
        // The cached wipe flag is left as it is here. recomputeWipe refreshes it.
        if (!knownPlayers.remove(playerId)) {
            return false;
        }
        setDirty();
        return true;
    }

    /** Recompute the wipe: every known player has an active death. */
    public boolean recomputeWipe() {
        // An empty roster is never a wipe. Deaths of unknown players do not count toward it. With
        // known {A, B}, deaths {A} give false and deaths {A, B, C} give true.
        boolean full = !knownPlayers.isEmpty() && activeDeaths.keySet().containsAll(knownPlayers);
        // The state is marked dirty only when the flag actually flips.
        if (full != wiped) {
            wiped = full;
            setDirty();
        }
        return wiped;
    }
}
