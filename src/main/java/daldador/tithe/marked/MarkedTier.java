package daldador.tithe.marked;

import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import daldador.tithe.TitheConfig;

/**
 * The two ranks a marked mob can wear.
 *
 * Each tier is just a scoreboard tag plus a set of multipliers stamped
 * onto the mob's attributes. Everything that cares about a mark reads the
 * tag.
 */
public enum MarkedTier {
    /**
     * These tag strings are stored on entities; changing one stops existing mobs from reading as
     * that tier.
     */
    ENERGIZED("tithe_energized", "tithe.marked.energized"),
    CHARGED("tithe_charged", "tithe.marked.charged");

    private final String tag;
    private final String nameKey;

    MarkedTier(String tag, String nameKey) {
        this.tag = tag;
        this.nameKey = nameKey;
    }

    public String tag() {
        return tag;
    }

    /**
     * Multipliers are read from config on each call; mobs already marked keep the base values
     * scaled at marking.
     */
    public double healthMultiplier() {
        return this == CHARGED
                ? TitheConfig.chargedHealthMultiplier()
                : TitheConfig.energizedHealthMultiplier();
    }

    public double damageMultiplier() {
        return this == CHARGED
                ? TitheConfig.chargedDamageMultiplier()
                : TitheConfig.energizedDamageMultiplier();
    }

    /** Multiplier applied to the vanilla movement speed attribute. */
    public double speedMultiplier() {
        return this == CHARGED
                ? TitheConfig.chargedSpeedMultiplier()
                : TitheConfig.energizedSpeedMultiplier();
    }

    /** Ember drops for this tier. */
    public int emberDrops() {
        return this == CHARGED
                ? TitheConfig.chargedEmberDrops()
                : TitheConfig.energizedEmberDrops();
    }

    public Component describe(EntityType<?> type) {
        // The mob type's name fills the translation's argument.
        return Component.translatable(nameKey, type.getDescription());
    }

    public static Optional<MarkedTier> of(Entity entity) {
        Set<String> tags = entity.entityTags();
        // Charged is checked first, so a mob carrying both tags reads as charged.
        if (tags.contains(CHARGED.tag)) return Optional.of(CHARGED);
        // The old marker reads as the rank it filled.
        if (tags.contains(ENERGIZED.tag) || tags.contains(MarkedMob.LEGACY_TAG)) {
            return Optional.of(ENERGIZED);
        }
        return Optional.empty();
    }
}
