/*
 * Registers two item data component types, a UUID and an identifier. Both are saved with the stack
 * and synced to clients through the codecs each field gives. Registration runs when the class
 * loads, which the empty bootstrap triggers.
 */
package daldador.tithe.registry;

import java.util.UUID;

import net.minecraft.core.Registry;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import daldador.tithe.Tithe;

/** Data component types carried by the mod's items. */
public final class TitheComponents
{
    private TitheComponents() {}

    /** The death a Primal Ember serves. */
    public static final DataComponentType<UUID> DEATH_ID = register("death_id",
            DataComponentType.<UUID>builder().persistent(UUIDUtil.CODEC).networkSynchronized(UUIDUtil.STREAM_CODEC).build());

    /** The mob an Ember was collected from. */
    public static final DataComponentType<Identifier> SOURCE_MOB = register("source_mob",
            DataComponentType.<Identifier>builder().persistent(Identifier.CODEC).networkSynchronized(Identifier.STREAM_CODEC).build());

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type)
    {
        // The type is stored under the mod-namespaced name, and the same instance is returned so
        // that the field holds it.
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Tithe.id(name), type);
    }

    /**
     * Empty: calling it loads the class and so registers both types.
     */
    public static void bootstrap() {}
}
