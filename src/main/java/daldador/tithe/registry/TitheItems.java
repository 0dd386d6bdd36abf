/*
 * Registers the mod's items when the class loads and maps a numeric tier onto the four-step
 * heartwood chain. chainItem clamps a tier into the configured crafting range and indexes a fixed
 * array, and chainItemId turns that item back into its registry id.
 */
package daldador.tithe.registry;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

import daldador.tithe.Tithe;
import daldador.tithe.TitheConfig;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.item.QuestJournalItem;

/** All mod items. */
public final class TitheItems
{
    private TitheItems() {}

    /**
     * Each field is registered in declaration order while the class initialises, and each factory
     * receives properties that already carry the item's id.
     */
    public static final Item QUEST_JOURNAL = register("quest_journal",
            props -> new QuestJournalItem(props.stacksTo(1).rarity(Rarity.RARE).fireResistant()));

    public static final Item PRIMAL_EMBER = register("primal_ember",
            props -> new PrimalEmberItem(props.rarity(Rarity.UNCOMMON)));

    public static final Item HEARTWOOD_SPLINTER = register("heartwood_splinter",
            props -> new Item(props.rarity(Rarity.COMMON)));
    public static final Item BOUND_HEARTWOOD = register("bound_heartwood",
            props -> new Item(props.rarity(Rarity.UNCOMMON)));
    public static final Item QUICKENED_HEARTWOOD = register("quickened_heartwood",
            props -> new Item(props.rarity(Rarity.RARE)));
    public static final Item PRIMAL_CORE = register("primal_core",
            props -> new Item(props.rarity(Rarity.EPIC)));
    public static final Item WORLDHEART = register("worldheart",
            props -> new Item(props.stacksTo(1).rarity(Rarity.EPIC)));

    /** The heartwood chain, tier 1..4. */
    private static final Item[] CHAIN = {HEARTWOOD_SPLINTER, BOUND_HEARTWOOD, QUICKENED_HEARTWOOD, PRIMAL_CORE};

    /** The chain item for a tier, clamped into the configured crafting range. */
    public static Item chainItem(int tier)
    {
        // Clamps into the configured range, which must lie within 1..4 or the index fails. Example
        // with a configured range of 2..3: tier 5 gives min(3,5)=3, then max(2,3)=3, so CHAIN[2]
        // is quickened heartwood. Tier 0 clamps to 2, which is bound heartwood.
        int clamped = Math.max(TitheConfig.minCraftingTier(), Math.min(TitheConfig.maxCraftingTier(), tier));
        return CHAIN[clamped - 1];
    }

    /** The registry id of a tier's chain item. */
    public static Identifier chainItemId(int tier)
    {
        // The id under which the clamped item was registered, so it also follows the configured
        // range.
        return BuiltInRegistries.ITEM.getKey(chainItem(tier));
    }

    private static Item register(String name, Function<Item.Properties, Item> factory)
    {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Tithe.id(name));
        // The key is set on the properties before the factory builds the item.
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(new Item.Properties().setId(key)));
    }

    /**
     * Empty: calling it loads the class. That registers every item and fills CHAIN after the
     * items, which it must follow in declaration order or it would hold nulls.
     */
    public static void bootstrap() {}
}
