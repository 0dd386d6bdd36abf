/*
 * Builds the mod's creative tab and registers it under a fixed key when bootstrap is called. The
 * icon and the item list are suppliers, so the item and block fields are read only when the game
 * builds the tab, not at registration.
 */
package daldador.tithe.registry;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.Tithe;

/** The mod's creative tab. */
public final class TitheCreativeTab
{
    private TitheCreativeTab() {}

    /**
     * This key is used both to register the tab and for any other code that looks it up.
     */
    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Tithe.id("tithe"));

    public static void bootstrap()
    {
        // Placed in the top row at column 0, with its title taken from a translation key.
        CreativeModeTab tab = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
                .title(Component.translatable("itemGroup.tithe"))
                .icon(() -> new ItemStack(TitheItems.QUEST_JOURNAL))
                .displayItems((parameters, output) -> {
                    // Items appear in the order they are accepted here: journal, altar, ember,
                    // then the heartwood chain from splinter up to worldheart.
                    output.accept(TitheItems.QUEST_JOURNAL);
                    output.accept(TitheBlocks.TRIBUTE_ALTAR);
                    output.accept(TitheItems.PRIMAL_EMBER);
                    output.accept(TitheItems.HEARTWOOD_SPLINTER);
                    output.accept(TitheItems.BOUND_HEARTWOOD);
                    output.accept(TitheItems.QUICKENED_HEARTWOOD);
                    output.accept(TitheItems.PRIMAL_CORE);
                    output.accept(TitheItems.WORLDHEART);
                })
                .build();
        // Registered under KEY, so the tab exists only after bootstrap has run.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, KEY, tab);
    }
}
