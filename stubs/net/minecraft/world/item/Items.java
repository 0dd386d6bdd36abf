// Stand-in for the game: the game's own items that the mod and the console name.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only these items exist here, each a plain item with nothing but its id, whereas the game
 * registers every item, gives many a stack size, rarity or food, and makes ancient debris and the
 * wither skeleton skull block items.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = register("air");
    public static final Item GOLDEN_APPLE = register("golden_apple");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item SADDLE = register("saddle");
    public static final Item DIAMOND = register("diamond");
    public static final Item EMERALD = register("emerald");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");
    public static final Item ANCIENT_DEBRIS = register("ancient_debris");
    public static final Item NETHERITE_INGOT = register("netherite_ingot");
    public static final Item TRIDENT = register("trident");
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull");
    public static final Item ECHO_SHARD = register("echo_shard");
    public static final Item DISC_FRAGMENT_5 = register("disc_fragment_5");
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple");
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying");
    public static final Item ELYTRA = register("elytra");
    public static final Item SHULKER_SHELL = register("shulker_shell");
    public static final Item DRAGON_BREATH = register("dragon_breath");
    public static final Item NETHER_STAR = register("nether_star");
    public static final Item END_CRYSTAL = register("end_crystal");

    private static Item register(String name) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
    }

    /** Empty on purpose: calling it registers the items above. */
    public static void bootstrap() {}
}
