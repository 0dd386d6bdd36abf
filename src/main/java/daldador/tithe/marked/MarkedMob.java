package daldador.tithe.marked;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import daldador.tithe.TitheConfig;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.state.TitheState;

/**
 * How a vanilla mob becomes Marked. Reads {@link TitheState}; each marked
 * mob carries its tier's scoreboard tag, which is what drops and particles
 * key off.
 */
public final class MarkedMob {

    private MarkedMob() {}

    /** Duck-typed check for callers that do not care about the tier. */
    public static boolean isMarked(Entity entity) {
        // Also accepts the legacy marker tag, matching how MarkedTier.of reads it as energized.
        return entity.entityTags().contains(MarkedTier.ENERGIZED.tag())
                || entity.entityTags().contains(MarkedTier.CHARGED.tag())
                || entity.entityTags().contains(LEGACY_TAG);
    }

    public static Optional<MarkedTier> tierOf(Entity entity) {
        return MarkedTier.of(entity);
    }

    /**
     * Spawn kinds that never carry a marked tag: spawners, breeding,
     * summoned, forced, converted and reloaded mobs.
     */
    private static final Set<EntitySpawnReason> NEVER_MARK_SPAWNS = EnumSet.of(
            EntitySpawnReason.SPAWNER,
            EntitySpawnReason.TRIAL_SPAWNER,
            EntitySpawnReason.REINFORCEMENT,
            EntitySpawnReason.BREEDING,
            EntitySpawnReason.MOB_SUMMONED,
            EntitySpawnReason.DISPENSER,
            EntitySpawnReason.COMMAND,
            EntitySpawnReason.SPAWN_ITEM_USE,
            EntitySpawnReason.BUCKET,
            EntitySpawnReason.CONVERSION,
            EntitySpawnReason.JOCKEY,
            EntitySpawnReason.LOAD,
            EntitySpawnReason.DIMENSION_TRAVEL);

    public static boolean isEligibleSpawnReason(EntitySpawnReason reason) {
        return !NEVER_MARK_SPAWNS.contains(reason);
    }

    /**
     * Tag an eligible spawn as pending; the tier is rolled on the mob's
     * next server tick in {@link #resolvePending}.
     */
    public static void markPending(Mob mob, EntitySpawnReason reason) {
        // Both gates run at spawn; when either fails no pending tag is added, so nothing is rolled
        // later.
        if (!TitheConfig.markedMobsEnabled()) return;
        if (!isEligibleSpawnReason(reason)) return;
        mob.addTag(PENDING_TAG);
    }

    public static void resolvePending(Mob mob, ServerLevel level) {
        // The pending tag is removed before the config check, so each spawn is resolved at most
        // once and a disabled config still clears it.
        if (!mob.removeTag(PENDING_TAG)) return;
        if (!TitheConfig.markedMobsEnabled()) return;
        rollTier(mob, level, mob.getRandom()).ifPresent(tier -> {
            makeMarked(mob, tier);
            announceSpawn(mob, level, tier);
            beginBeacon(mob, level);
        });
    }

    /** Older marker tag, read as the energized tier. */
    public static final String LEGACY_TAG = "tithe_marked";
    private static final String PENDING_TAG = "tithe_marked_pending";
    private static final int PARTICLE_INTERVAL = 5;
    /** Ticks the beacon column shows after a mob is marked. */
    private static final int BEACON_TICKS = 200;
    private static final double BEACON_HEIGHT = 96.0D;
    private static final int BEACON_BANDS = 12;
    private static final int BEACON_INTERVAL = 4;

    /** Soul motes for energized, a flame ring for charged. */
    public static void emitParticles(Mob mob, ServerLevel level, MarkedTier tier) {
        // Energized keeps its quiet soul motes; charged answers with a ring.
        emitBeacon(mob, level, tier);

        // The beacon above runs on its own 4-tick interval; the motes and the ring appear only
        // every fifth tick of the mob's age.
        if (mob.tickCount % PARTICLE_INTERVAL != 0) return;
        double height = mob.getBbHeight();
        // Two motes at about 60% of body height, spread over 40% of the width and 30% of the
        // height.
        level.sendParticles(ParticleTypes.SCULK_SOUL,
                mob.getX(), mob.getY() + height * 0.6D, mob.getZ(),
                2, mob.getBbWidth() * 0.4D, height * 0.3D, mob.getBbWidth() * 0.4D, 0.0D);
        if (tier == MarkedTier.CHARGED) emitRing(mob, level);
    }

    private static final double RING_RADIUS = 1.5;
    private static final int RING_POINTS = 10;

    /** A slow-turning ring of flame around the feet, seen from range. */
    private static void emitRing(Mob mob, ServerLevel level) {
        // Spin grows by 0.05 rad per tick, so at tickCount 20 it is 1.0 rad. Points sit 2π/10, or
        // 36°, apart.
        double spin = (mob.tickCount % 360) * 0.05D;
        for (int i = 0; i < RING_POINTS; i++) {
            double angle = spin + (Math.PI * 2.0D * i / RING_POINTS);
            level.sendParticles(ParticleTypes.FLAME,
                    mob.getX() + Math.cos(angle) * RING_RADIUS,
                    mob.getY() + 0.1D,
                    mob.getZ() + Math.sin(angle) * RING_RADIUS,
                    1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /** Game time until which each mob's beacon column shows, keyed by entity id. */
    private static final Map<Integer, Long> BEACON_UNTIL = new HashMap<>();

    /** Start the beacon for a mob, on its marking tick. */
    public static void beginBeacon(Mob mob, ServerLevel level) {
        // A repeat call overwrites the end time; 200 ticks is about ten seconds at 20 ticks per
        // second. Ended columns go first, as a mob that died or unloaded never ticks to clear its own.
        BEACON_UNTIL.values().removeIf(until -> level.getGameTime() > until);
        BEACON_UNTIL.put(mob.getId(), level.getGameTime() + BEACON_TICKS);
    }

    private static void emitBeacon(Mob mob, ServerLevel level, MarkedTier tier) {
        Long until = BEACON_UNTIL.get(mob.getId());
        if (until == null) return;
        // Strictly greater, so the column still shows on the tick equal to its end time.
        if (level.getGameTime() > until) {
            BEACON_UNTIL.remove(mob.getId());
            return;
        }
        if (mob.tickCount % BEACON_INTERVAL != 0) return;
        // Charged answers with flame, energized with soul fire: two voices.
        SimpleParticleType kind = tier == MarkedTier.CHARGED
                ? ParticleTypes.FLAME : ParticleTypes.SOUL_FIRE_FLAME;
        // 96 / 12 gives 8-block bands centred at 4, 12, ... 92 above the feet; a vertical spread
        // of half a band makes them meet.
        double band = BEACON_HEIGHT / BEACON_BANDS;
        for (int i = 0; i < BEACON_BANDS; i++) {
            level.sendParticles(kind, true, true,
                    mob.getX(), mob.getY() + band * (i + 0.5D), mob.getZ(),
                    6, 0.15D, band * 0.5D, 0.15D, 0.0D);
        }
    }

    /** Stamp a tier and scale the mob's attributes, once per tier tag. */
    public static void makeMarked(Mob mob, MarkedTier tier) {
        // addTag returns false when the tag is already present, so repeat calls never compound the
        // multipliers.
        if (!mob.addTag(tier.tag())) return;

        // Multiplies the base value: a base of 20 with multiplier 1.5 becomes 30.
        scaleAttribute(mob, Attributes.MAX_HEALTH, tier.healthMultiplier());
        scaleAttribute(mob, Attributes.ATTACK_DAMAGE, tier.damageMultiplier());
        scaleAttribute(mob, Attributes.MOVEMENT_SPEED, tier.speedMultiplier());
        // The fresh endowment arrives as a healthy body.
        mob.setHealth(mob.getMaxHealth());
    }

    /**
     * Tell nearby players a Marked mob arrived, with a chat message and a
     * warning sound. Range is config.
     */
    public static void announceSpawn(Mob mob, ServerLevel level, MarkedTier tier) {
        if (!TitheConfig.announceMarkedSpawns()) return;
        Component message = Component.translatable("tithe.marked.announce",
                tier.describe(mob.getType()))
                .withStyle(tier == MarkedTier.CHARGED
                        ? ChatFormatting.RED : ChatFormatting.GOLD);
        // Compared against squared distance, so a radius of 64 becomes 4096.
        double radiusSquared = TitheConfig.markedAnnounceRadius()
                * TitheConfig.markedAnnounceRadius();
        // The sound plays at each player's own position, so everyone in range hears it alike
        // however far away the mob is.
        Holder<SoundEvent> warning = Holder.direct(SoundEvents.WITHER_SPAWN);
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(mob) <= radiusSquared) {
                player.sendSystemMessage(message);
                player.connection.send(new ClientboundSoundPacket(warning,
                        SoundSource.HOSTILE,
                        player.getX(), player.getY(), player.getZ(),
                        1.0F, 1.0F, level.getRandom().nextLong()));
            }
        }
    }

    /** Entity types named by incomplete mob-drop objectives of active deaths. */
    public static Set<Identifier> wantedTypes(TitheState state) {
        // A new set on each call; empty when no death is active, and a type wanted by several
        // objectives appears once.
        Set<Identifier> wanted = new HashSet<>();
        for (DeathRecord record : state.activeDeaths()) {
            for (Objective objective : record.objectives()) {
                if (objective.type() == ObjectiveType.MOB_DROP
                        && !objective.isComplete()) {
                    wanted.add(objective.target());
                }
            }
        }
        return wanted;
    }

    /**
     * Base chance plus a share per difficulty of the hardest active death,
     * capped by config; zero when no death is active.
     */
    public static float markedChance(ServerLevel level) {
        // Example: base 0.05 plus hardest difficulty 3 at 0.02 each gives 0.11, which is then
        // capped by the configured maximum.
        TitheState state = TitheState.get(level.getServer());
        if (!state.hasAnyActiveDeath()) return 0.0F;
        double hardest = state.activeDeaths().stream()
                .mapToDouble(DeathRecord::difficulty).max().orElse(0.0);
        float chance = TitheConfig.markedSpawnBaseChance()
                + (float) hardest * TitheConfig.markedSpawnChancePerDifficulty();
        return Math.min(chance, TitheConfig.markedSpawnMaxChance());
    }

    /** Decide this spawn's tier, or nothing. */
    public static Optional<MarkedTier> rollTier(Mob mob, ServerLevel level, RandomSource random) {
        TitheState state = TitheState.get(level.getServer());
        if (!state.hasAnyActiveDeath()) return Optional.empty();

        // This mob has to be on someone's list, or no roll happens at all.
        Identifier typeId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        if (!wantedTypes(state).contains(typeId)) return Optional.empty();

        float chance = markedChance(level);
        // nextFloat lies in [0, 1), so a chance of 0 never marks and 1 or more always does.
        if (random.nextFloat() >= chance) return Optional.empty();
        // A second, independent draw picks the tier: with chance 0.1 and share 0.25, 2.5% of rolls
        // come out charged and 7.5% energized.
        return Optional.of(random.nextFloat() < TitheConfig.chargedShareOfMarked()
                ? MarkedTier.CHARGED : MarkedTier.ENERGIZED);
    }

    private static void scaleAttribute(LivingEntity entity,
                                       Holder<Attribute> attribute,
                                       double multiplier) {
        AttributeInstance instance = entity.getAttribute(attribute);
        // Mobs lacking the attribute keep their stats for it.
        if (instance == null) return;
        instance.setBaseValue(instance.getBaseValue() * multiplier);
    }
}
