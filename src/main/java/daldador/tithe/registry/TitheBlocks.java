/*
 * Registers the mod's one block, the tribute altar, and its item form under mod ids. The block is
 * registered when the class loads, so calling the empty bootstrap is enough to add it. The item is
 * registered separately by bootstrapItems under the same name, and reaching the block field from
 * there also loads the class, so the block always exists before its item.
 */
package daldador.tithe.registry;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import daldador.tithe.Tithe;
import daldador.tithe.block.TributeAltarBlock;

/** All mod blocks. */
public final class TitheBlocks
{
    private TitheBlocks() {}

    /**
     * Hardness 4 and blast resistance 1200, it drops only to the correct tool, and every state
     * gives light level 7.
     */
    public static final Block TRIBUTE_ALTAR = register("tribute_altar", TributeAltarBlock::new,
            BlockBehaviour.Properties.of()
                    .strength(4.0F, 1200.0F)
                    .requiresCorrectToolForDrops()
                    .sound(SoundType.ANVIL)
                    .noOcclusion()
                    .lightLevel(state -> 7));

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties)
    {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Tithe.id(name));
        // The id goes onto the properties before the factory runs, so the block is built already
        // knowing its key.
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }

    /**
     * Empty: calling it loads the class, which runs the static registration above.
     */
    public static void bootstrap() {}

    /** Registers the BlockItem form of every block. */
    public static void bootstrapItems()
    {
        // The name must equal the block's so that the item and the block share one identifier.
        registerBlockItem("tribute_altar", TRIBUTE_ALTAR);
    }

    private static void registerBlockItem(String name, Block block)
    {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Tithe.id(name));
        // The item takes its translation key from the block and always shows the enchantment
        // glint, even with no enchantments.
        Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block,
                new Item.Properties()
                        .setId(key)
                        .useBlockDescriptionPrefix()
                        .rarity(Rarity.RARE)
                        .component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true)));
    }
}
