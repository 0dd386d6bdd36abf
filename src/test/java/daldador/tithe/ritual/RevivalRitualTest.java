/*
 * Plays one revival through console commands on a test server. An altar is placed and one player
 * is killed, and that death is written again under the same death id with two fixed objectives.
 * The other player then uses the altar twice, paying part of the tribute and then the rest. The
 * test checks the replies, which items were taken, and that the dead player leaves limbo with a
 * return point at the altar.
 */
package daldador.tithe.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import daldador.tithe.TestServer;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;

/** Job 13: tribute offered at the altar with a bound journal. */
class RevivalRitualTest {
    /**
     * Adds up item counts, not stacks, over every slot whose stack passes the filter, so three
     * diamonds in one slot count as 3.
     */
    private static int count(Inventory inventory, Predicate<ItemStack> which) {
        int total = 0;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (which.test(inventory.getItem(slot))) total += inventory.getItem(slot).getCount();
        }
        return total;
    }

    @Test
    void matchingTributeIsTakenAndTheLastObjectiveRevivesAtTheAltar() {
        TestServer start = TestServer.start();
        TitheState state = start.state();
        ServerPlayer ola = start.join("Ola13");
        ServerPlayer pia = start.join("Pia13");
        start.console("setblock 0 64 0 tithe:tribute_altar", "kill Pia13"); // Ola picks up the journal
        DeathRecord rolled = state.deathOf(pia.getUUID()).orElseThrow();
        Identifier zombie = Identifier.withDefaultNamespace("zombie");
        // Reuses the death id from the kill, so embers made with rolled.deathId() below belong to
        // this record.
        state.putDeath(new DeathRecord(rolled.deathId(), pia.getUUID(), "Pia13", 1.0, false, 0, List.of(
                new Objective(ObjectiveType.STRUCTURE_LOOT, Identifier.withDefaultNamespace("diamond"), 2),
                new Objective(ObjectiveType.MOB_DROP, zombie, 2))));
        Inventory bag = ola.getInventory();
        // A skeleton ember matches neither objective; the later counts show it stays in the bag.
        bag.add(PrimalEmberItem.of(rolled.deathId(), Identifier.withDefaultNamespace("skeleton"), 1));

        // Three diamonds against a need of two: the altar takes two and leaves one, and the zombie
        // objective is still unpaid, hence 1 of 2.
        String first = start.console("give Ola13 minecraft:diamond 3", "use Ola13 0 64 0");
        assertTrue(first.contains("[Ola13] Tribute accepted: 1 of 2 paid."), first);
        assertEquals(1, count(bag, stack -> stack.is(Items.DIAMOND)));
        assertEquals(1, count(bag, stack -> PrimalEmberItem.sourceOf(stack).isPresent()));

        bag.add(PrimalEmberItem.of(rolled.deathId(), zombie, 2));
        String last = start.console("use Ola13 0 64 0");
        assertTrue(last.contains("[Ola13] The tithe is paid. Pia13 returns."), last);
        // One ember is left, the skeleton one, because both zombie embers were taken.
        assertEquals(1, count(bag, stack -> PrimalEmberItem.sourceOf(stack).isPresent()));
        assertFalse(state.isInLimbo(pia.getUUID()));
        // One block above the altar placed at 0 64 0.
        assertEquals(new ReturnPoint(Level.OVERWORLD, new BlockPos(0, 65, 0)),
                state.pendingReturn(pia.getUUID()).orElseThrow());
    }
}
