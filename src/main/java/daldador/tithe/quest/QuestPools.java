/*
 * Supplies the structure-loot items and mobs that quest generation draws from, chosen by
 * difficulty tier. Each query asks QuestPoolLoader for the data-pack entries, which fall back to
 * the built-in lists kept here. Below the final tier two neighbouring pools are merged without
 * duplicates: early alone, early plus mid, or mid plus late, and the final tier uses only the end
 * pools. The thresholds are read from TitheConfig on every call.
 */
package daldador.tithe.quest;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import daldador.tithe.TitheConfig;

public final class QuestPools {

    private QuestPools() {}

    // Built-in defaults: the quest pool loader falls back to these when a pool file is
    // missing, unreadable or yields nothing usable.

    public static final List<Identifier> EARLY_STRUCTURE_LOOT =
            itemIds(Items.GOLDEN_APPLE, Items.NAME_TAG, Items.SADDLE, Items.DIAMOND, Items.EMERALD);

    public static final List<Identifier> MID_STRUCTURE_LOOT =
            itemIds(Items.HEART_OF_THE_SEA, Items.ANCIENT_DEBRIS, Items.NETHERITE_INGOT,
                    Items.TRIDENT, Items.WITHER_SKELETON_SKULL);

    public static final List<Identifier> LATE_STRUCTURE_LOOT =
            itemIds(Items.ECHO_SHARD, Items.DISC_FRAGMENT_5, Items.ENCHANTED_GOLDEN_APPLE,
                    Items.TOTEM_OF_UNDYING);

    public static final List<Identifier> END_STRUCTURE_LOOT =
            itemIds(Items.ELYTRA, Items.SHULKER_SHELL, Items.DRAGON_BREATH, Items.NETHER_STAR,
                    Items.END_CRYSTAL);

    /**
     * Mob ids are built from bare paths in the default namespace, e.g. "witch" becomes
     * minecraft:witch, and unlike file entries they are not checked against the entity registry.
     */
    public static final List<Identifier> EARLY_MOBS =
            mobIds("witch", "phantom", "hoglin");

    public static final List<Identifier> MID_MOBS =
            mobIds("blaze", "enderman", "wither_skeleton", "vindicator", "guardian");

    public static final List<Identifier> LATE_MOBS =
            mobIds("evoker", "piglin_brute", "ravager", "elder_guardian");

    public static final List<Identifier> END_MOBS =
            mobIds("shulker", "warden");

    /** The built-in default entries for one pool. */
    public static List<Identifier> builtIn(QuestPoolLoader.Pool pool) {
        // The switch covers every Pool constant, so adding a constant without mapping it here
        // fails to compile.
        return switch (pool) {
            case EARLY_LOOT -> EARLY_STRUCTURE_LOOT;
            case MID_LOOT -> MID_STRUCTURE_LOOT;
            case LATE_LOOT -> LATE_STRUCTURE_LOOT;
            case END_LOOT -> END_STRUCTURE_LOOT;
            case EARLY_MOBS -> EARLY_MOBS;
            case MID_MOBS -> MID_MOBS;
            case LATE_MOBS -> LATE_MOBS;
            case END_MOBS -> END_MOBS;
        };
    }

    /**
     * Structure-loot pool for a difficulty: the end pool in the final tier, mid and late from
     * {@link TitheConfig#latePoolThreshold()}, early and mid from
     * {@link TitheConfig#midPoolThreshold()}, otherwise the early pool alone.
     */
    public static List<Identifier> structureLootFor(double difficulty, boolean finalTier) {
        // The final tier wins whatever the thresholds are.
        if (finalTier) {
            return QuestPoolLoader.get(QuestPoolLoader.Pool.END_LOOT);
        }
        // The late threshold is tested before the mid one, so a difficulty past both takes the
        // late branch and the early pool drops out; e.g. if mid were 2 and late 5, difficulty 6
        // gets mid plus late, 3 gets early plus mid, and 1 gets early alone.
        if (difficulty >= TitheConfig.latePoolThreshold()) {
            return concat(QuestPoolLoader.get(QuestPoolLoader.Pool.MID_LOOT),
                    QuestPoolLoader.get(QuestPoolLoader.Pool.LATE_LOOT));
        }
        if (difficulty >= TitheConfig.midPoolThreshold()) {
            return concat(QuestPoolLoader.get(QuestPoolLoader.Pool.EARLY_LOOT),
                    QuestPoolLoader.get(QuestPoolLoader.Pool.MID_LOOT));
        }
        return QuestPoolLoader.get(QuestPoolLoader.Pool.EARLY_LOOT);
    }

    /** Mob pool for a difficulty, by the same tier rules as {@link #structureLootFor}. */
    public static List<Identifier> mobsFor(double difficulty, boolean finalTier) {
        if (finalTier) {
            return QuestPoolLoader.get(QuestPoolLoader.Pool.END_MOBS);
        }
        if (difficulty >= TitheConfig.latePoolThreshold()) {
            return concat(QuestPoolLoader.get(QuestPoolLoader.Pool.MID_MOBS),
                    QuestPoolLoader.get(QuestPoolLoader.Pool.LATE_MOBS));
        }
        if (difficulty >= TitheConfig.midPoolThreshold()) {
            return concat(QuestPoolLoader.get(QuestPoolLoader.Pool.EARLY_MOBS),
                    QuestPoolLoader.get(QuestPoolLoader.Pool.MID_MOBS));
        }
        return QuestPoolLoader.get(QuestPoolLoader.Pool.EARLY_MOBS);
    }

    private static List<Identifier> itemIds(Item... items) {
        // Each item resolves to its registry id, and toList gives an unmodifiable list.
        return Arrays.stream(items).map(BuiltInRegistries.ITEM::getKey).toList();
    }

    private static List<Identifier> mobIds(String... paths) {
        return Arrays.stream(paths).map(Identifier::withDefaultNamespace).toList();
    }

    private static List<Identifier> concat(List<Identifier> first, List<Identifier> second) {
        // distinct removes ids present in both pools, so a shared id is not twice as likely to be
        // drawn, and keeps the first occurrence's order; QuestGenerator copies the unmodifiable
        // result before removing picks.
        return Stream.concat(first.stream(), second.stream()).distinct().toList();
    }
}
