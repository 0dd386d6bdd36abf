/*
 * Checks that a started server has the mod's items, altar block, data components and creative tab
 * registered, and that a player's death puts them in limbo. It also checks that the creative tab
 * lists the items in a fixed order. TAB_ORDER is both the list of ids that must be registered and
 * the exact expected tab contents.
 */
package daldador.tithe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;

import daldador.tithe.block.TributeAltarBlock;
import daldador.tithe.registry.TitheComponents;
import daldador.tithe.registry.TitheCreativeTab;

/** Job 1 (the mod loads: content registered, hooks attached) and job 31 (the creative tab's order). */
class LoadTest {
    /**
     * Short names become mod ids through Tithe::id; the order matters for the tab test, which
     * compares whole lists.
     */
    private static final List<Identifier> TAB_ORDER = List.of("quest_journal", "tribute_altar", "primal_ember",
            "heartwood_splinter", "bound_heartwood", "quickened_heartwood", "primal_core", "worldheart")
            .stream().map(Tithe::id).toList();

    @Test
    void startRegistersTheModAndAttachesItsHooks() {
        TestServer start = TestServer.start();
        TAB_ORDER.forEach(id -> assertTrue(BuiltInRegistries.ITEM.containsKey(id), id::toString));
        Block altar = BuiltInRegistries.BLOCK.getValue(Tithe.id("tribute_altar"));
        assertInstanceOf(TributeAltarBlock.class, altar);
        // The altar's item form must be the very object registered under the same id, not just an
        // equal one.
        assertSame(altar.asItem(), BuiltInRegistries.ITEM.getValue(Tithe.id("tribute_altar")));
        assertSame(TitheComponents.DEATH_ID, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Tithe.id("death_id")));
        assertSame(TitheComponents.SOURCE_MOB, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Tithe.id("source_mob")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(TitheCreativeTab.KEY.location()));

        // Being in limbo after a console kill is the evidence that the death hook is attached.
        start.console("join Alice", "kill Alice");
        assertTrue(start.state().isInLimbo(start.player("Alice").getUUID()), "death hook rolls a quest");
    }

    @Test
    void creativeTabListsTheItemsInOrder() {
        TestServer.start();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(TitheCreativeTab.KEY.location());
        List<Identifier> listed = tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false)).stream()
                .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem())).toList();
        // Any missing, extra or reordered entry fails, since List.equals compares position by
        // position.
        assertEquals(TAB_ORDER, listed);
    }
}
