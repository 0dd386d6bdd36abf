/*
 * Mod entry point: on initialise it loads settings, then registers data components, blocks, items,
 * block items and the creative tab in that order, and finally attaches the event hooks; it also
 * holds the shared logger and builds ids in the mod's namespace.
 */
package daldador.tithe;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import daldador.tithe.registry.TitheBlocks;
import daldador.tithe.registry.TitheComponents;
import daldador.tithe.registry.TitheCreativeTab;
import daldador.tithe.registry.TitheItems;

public class Tithe implements ModInitializer {
    public static final String MOD_ID = "tithe";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The shared bootstrap — config, registries, creative tab, event hooks.
     */
    @Override
    public void onInitialize() {
        init();
        TitheEvents.register();
    }

    private static void init() {
        // Settings come first because TitheConfig.get returns compiled-in defaults until this
        // registration runs, so any later bootstrap step that reads settings sees the saved
        // values.
        TitheConfig.bootstrap();
        TitheComponents.bootstrap();
        TitheBlocks.bootstrap();
        TitheItems.bootstrap();
        TitheBlocks.bootstrapItems();
        TitheCreativeTab.bootstrap();
        LOGGER.info("Tithe initialised; the world is keeping score.");
    }

    /** Shorthand for this mod's namespaced ids: {@code id("cairn")} → {@code tithe:cairn}. */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
