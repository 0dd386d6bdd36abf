/*
 * Drives the /tithe debug commands through the console and checks the printed text, plus the state
 * each command should or should not change. It reuses bobDead, count and offlineId from
 * TitheCommandsTest. The zombie helper summons a zombie at 0 64 0 and returns its entity id as
 * text, ready for commands that take an id. Two tests change process-wide switches, the drop trace
 * flag and the configured drop chance, and turn them off or restore them before ending.
 */
package daldador.tithe.command;

import static daldador.tithe.command.TitheCommandsTest.bobDead;
import static daldador.tithe.command.TitheCommandsTest.count;
import static daldador.tithe.command.TitheCommandsTest.offlineId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import daldador.tithe.TestServer;
import daldador.tithe.TitheConfig;
import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.marked.MarkedMob;
import daldador.tithe.marked.MarkedTier;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;

/** Jobs 25 to 29: /tithe debug, typed as the console or an operator would. */
class TitheDebugCommandsTest {
    private static String zombie(TestServer server) {
        String out = server.console("summon zombie 0 64 0");
        // The id is whatever follows the last "with id ", an 8-character marker, with spaces
        // trimmed; the summon reply is expected to end with the number, which the marking test
        // parses with Integer.parseInt.
        return out.substring(out.lastIndexOf("with id ") + 8).strip();
    }

    // 25
    @Test
    void forecastAndPreviewChangeNothing() {
        TestServer server = TestServer.start();
        // Forecast is given toll, revivals and cores; the worldhearts it was not given print as 0.
        String output = server.console("tithe debug forecast 4 2 1", "tithe debug preview 2.5");
        assertTrue(output.contains("Inputs: toll 4, revivals 2, cores 1, worldhearts 0"), output);
        assertTrue(output.contains("Personal weight: 1.00"), output); // 2 revivals less 1 for the core
        assertTrue(output.contains("Difficulty: 3.60"), output); // (1 + 0.35 * 4) * (1 + 0.5 * 1)
        assertTrue(output.contains("Quest preview at difficulty 2.50"), output);
        assertTrue(output.contains("Rolled fresh, stored nowhere."), output);
        // Neither command writes: the toll is still 0 and no death was stored.
        assertEquals(0, server.state().globalToll());
        assertTrue(server.state().deathsInOrder().isEmpty());
    }

    // 26
    @Test
    void markedListsWantedTypesAndMarkTagsASummonedMob() {
        TestServer server = TestServer.start();
        // The death is put straight into state: witch drops with 2 required and none paid, and
        // blaze with 1 required and 1 paid, so only the witch is still wanted.
        server.state().putDeath(new DeathRecord(UUID.randomUUID(), offlineId("Bob"), "Bob", 1, false, 0, List.of(
                new Objective(ObjectiveType.MOB_DROP, Identifier.withDefaultNamespace("witch"), 2),
                new Objective(ObjectiveType.MOB_DROP, Identifier.withDefaultNamespace("blaze"), 1, 1))));
        String status = server.console("tithe debug marked");
        assertTrue(status.contains("Deaths outstanding: 1"), status);
        assertTrue(status.contains("    minecraft:witch"), status);
        assertFalse(status.contains("blaze"), status);
        String id = zombie(server);
        // The first mark sets the charged tier; the second, with no tier, is refused, and the tier
        // stays charged.
        String output = server.console("tithe debug mark " + id + " charged", "tithe debug mark " + id);
        assertTrue(output.contains("Charged minecraft:zombie."), output);
        assertTrue(output.contains("That one is already Marked."), output);
        Entity zombie = server.server.overworld().getEntity(Integer.parseInt(id));
        assertEquals(Optional.of(MarkedTier.CHARGED), MarkedMob.tierOf(zombie));
    }

    // 27
    @Test
    void traceExplainsEachMobDeathOnlyWhileOn() {
        TestServer server = TestServer.start();
        // zombie(server) runs its own console call before this one, so the kill's output is in
        // this text while the summon's is not.
        String on = server.console("tithe debug trace on", "tithe debug trace", "kill " + zombie(server));
        assertTrue(on.contains("Drop tracing on.") && on.contains("Drop tracing is on."), on);
        // A console kill has no credited killer, and the trace says so for the zombie.
        assertTrue(on.contains("(tithe trace) minecraft:zombie: no credited killer"), on);
        String off = server.console("tithe debug trace off", "kill " + zombie(server));
        assertTrue(off.contains("Drop tracing off."), off);
        // DropTrace's flag is a static field that outlives this server, so turning it off also
        // keeps trace lines out of later tests.
        assertFalse(off.contains("(tithe trace)"), off);
    }

    // 28
    @Test
    void bindGivesTheOperatorABoundJournal() {
        TestServer server = bobDead();
        DeathRecord record = server.state().deathOf(offlineId("Bob")).orElseThrow();
        String output = server.console("execute as Alice run tithe debug bind Bob");
        assertTrue(output.contains("[Alice] Bound a journal to Bob's death."), output);
        // Exactly one journal in the operator's inventory carries the dead player's death id.
        assertEquals(1, count(server.player("Alice"),
                stack -> QuestJournalItem.deathIdOf(stack).equals(Optional.of(record.deathId()))));
    }

    // 29
    @Test
    void dropsRollsTheConfiguredChance() {
        TestServer server = TestServer.start(); // the live settings exist once a server has started
        double before = TitheConfig.get().marked.ordinaryMobDropChance;
        // A chance of 1.0 makes every trial drop, so 200 trials give 200 embers and 200 / 200 =
        // 1.00 kills per ember.
        TitheConfig.get().marked.ordinaryMobDropChance = 1.0;
        try {
            String output = server.console("tithe debug drops 200");
            assertTrue(output.contains("Ordinary drop roll, 200 trials"), output);
            assertTrue(output.contains("Configured chance: 100.00%"), output);
            assertTrue(output.contains("Embers rolled: 200"), output);
            assertTrue(output.contains("Kills per ember, observed: 1.00"), output);
        } finally {
            TitheConfig.get().marked.ordinaryMobDropChance = before;
        }
    }
}
