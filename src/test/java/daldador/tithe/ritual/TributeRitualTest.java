/*
 * Runs both tributes through the altar block with console commands. Qua offers, and Rex serves
 * only as a player with an open death. The Worldheart is refused first as nothing owed, then while
 * a death still has a crafting objective for a Worldheart. It is accepted once that death is
 * cleared, lowering the toll by one. A Primal Core then lowers only Qua's own weight and leaves
 * the toll as it was.
 */
package daldador.tithe.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

import daldador.tithe.TestServer;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.TitheState;

/** Job 14: a Primal Core lowers the courier's weight; a Worldheart lowers the toll, when it may. */
class TributeRitualTest {
    @Test
    void coreLiftsOwnWeightAndWorldheartLowersTheTollWhenAllowed() {
        TestServer start = TestServer.start();
        TitheState state = start.state();
        ServerPlayer qua = start.join("Qua14");
        ServerPlayer rex = start.join("Rex14");
        start.console("tp Qua14 9 64 9", "setblock 0 64 0 tithe:tribute_altar", "give Qua14 tithe:worldheart");

        String nothingOwed = start.console("use Qua14 0 64 0");
        assertTrue(nothingOwed.contains("[Qua14] Nothing is owed. The altar refuses the Worldheart."), nothingOwed);
        // From here the toll is 2, so only the open death can account for the next refusal.
        state.setGlobalToll(2);
        DeathRecord needsOne = new DeathRecord(UUID.randomUUID(), rex.getUUID(), "Rex14", 1.0, true, 0, List.of(
                new Objective(ObjectiveType.CRAFTED, BuiltInRegistries.ITEM.getKey(TitheItems.WORLDHEART), 1)));
        state.putDeath(needsOne);
        String owed = start.console("use Qua14 0 64 0");
        assertTrue(owed.contains("[Qua14] A death still needs a Worldheart. Pay that one first."), owed);
        assertTrue(qua.getItemInHand(InteractionHand.MAIN_HAND).is(TitheItems.WORLDHEART));
        assertEquals(2, state.globalToll());

        state.clearDeath(rex.getUUID());
        String accepted = start.console("use Qua14 0 64 0");
        // Accepted: the toll goes from 2 to 1, and the reply reaches all players as a broadcast.
        assertTrue(accepted.contains("[broadcast] Qua14 offered a Worldheart. The world toll is now 1."), accepted);
        assertEquals(1, state.globalToll());
        assertTrue(qua.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());

        state.setRevivals(qua.getUUID(), 3); // weight 3, less the Worldheart's 1
        String core = start.console("give Qua14 tithe:primal_core", "use Qua14 0 64 0");
        // Weight goes from 2 to 1 here, so this core's relief is 1.00.
        assertTrue(core.contains("[Qua14] The altar takes the Primal Core. Your weight falls by 1.00 to 1.00."), core);
        assertEquals(1.0, state.personalWeightOf(qua.getUUID()), 1e-9);
        assertEquals(1, state.globalToll());
        assertTrue(qua.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }
}
