// Stand-in for the game: the built-in registries, filled with the game's own entries when first used.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("air"));
    /**
     * This registry has no default, so an unknown id gives null here, where the game's block
     * registry falls back to air.
     */
    public static final Registry<Block> BLOCK = new Registry<>(null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(null);

    static {
        Items.bootstrap();
        EntityType.bootstrap();
    }
}
