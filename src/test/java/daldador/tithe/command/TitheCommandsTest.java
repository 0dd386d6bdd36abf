/*
 * Drives /tithe version and the /tithe admin commands through the server console, then asserts on
 * the printed text and on TitheState. bobDead builds the common scene: an operator away from spawn
 * and a second player dead in limbo. offlineId and count let tests find records by name and total
 * up inventory items; the debug command tests use them too. Commands for a particular player go
 * through execute as, and the printed reply then carries that player's name in brackets.
 */
package daldador.tithe.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import daldador.tithe.TestServer;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;

/** Jobs 17 to 24: /tithe version and /tithe admin, typed as the console or an operator would. */
class TitheCommandsTest {

    /**
     * Builds the name-based (version 3, MD5) UUID of "OfflinePlayer:" plus the name, the id these
     * tests expect the server to give a player of that name; it works for names that never joined.
     */
    static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Alice is an operator standing away from spawn; Bob has died there and waits in limbo. */
    static TestServer bobDead() {
        TestServer server = TestServer.start();
        // Each console line runs before a tick, so the operator is already at 10 64 20 when the
        // second player is killed, and that block is what the revive test expects.
        server.console("join Alice", "op Alice", "tp Alice 10 64 20", "join Bob", "kill Bob");
        return server;
    }

    /**
     * Totals item counts, not stacks, over every slot whose stack is non-empty and matches; two
     * matching stacks of 1 count as 2.
     */
    static int count(ServerPlayer player, Predicate<ItemStack> match) {
        int total = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty() && match.test(stack)) total += stack.getCount();
        }
        return total;
    }

    // 17
    @Test
    void versionPrintsTheModVersion() {
        assertTrue(TestServer.start().console("tithe version").contains("Tithe 1.0.0"));
    }

    // 18
    @Test
    void statsAndDeathsReadTheLedger() {
        TestServer server = bobDead();
        // The record is read from state first, so the expected objective count and first objective
        // come from the real roll.
        DeathRecord record = server.state().deathOf(offlineId("Bob")).orElseThrow();
        String stats = server.console("tithe admin stats Bob");
        assertTrue(stats.contains("Deaths: 1") && stats.contains("In limbo: yes"), stats);
        String deaths = server.console("tithe admin deaths");
        assertTrue(deaths.contains("Bob: 0/" + record.objectives().size() + " paid, difficulty 1.00"), deaths);
        // Both lookups run in one console call, so detail holds the dead player's objective line
        // and the refusal for the living one.
        String detail = server.console("tithe admin deaths Bob", "tithe admin deaths Alice");
        Objective first = record.objectives().get(0);
        assertTrue(detail.contains("Bob, difficulty 1.00"), detail);
        assertTrue(detail.contains(first.type().getSerializedName() + " " + first.target()
                + "  0/" + first.required()), detail);
        assertTrue(detail.contains("Alice is not waiting in limbo."), detail);
    }

    // 19
    @Test
    void setWritesCountersForOfflineNames() {
        TestServer server = TestServer.start();
        // The negative toll is refused by the argument's lower bound of 0, so the toll stays at 5;
        // the revivals name never joined, which shows offline names are accepted.
        String output = server.console("tithe admin set toll 5", "tithe admin set revivals Carol 2",
                "tithe admin set toll -1");
        assertEquals(5, server.state().globalToll());
        assertEquals(2, server.state().revivalsOf(offlineId("Carol")));
        assertTrue(output.contains("World toll set to 5"), output);
        assertTrue(output.contains("Integer must not be less than 0, found -1"), output);
        assertTrue(output.contains("Carol: revivals set to 2. Weight is now 2.00."), output);
    }

    // 20
    @Test
    void knownAddListForget() {
        TestServer server = TestServer.start();
        server.console("join Alice");
        UUID carol = offlineId("Carol");
        // Adding the same name twice must not duplicate it; the second call only reports it.
        String added = server.console("tithe admin known add Carol", "tithe admin known add Carol");
        assertTrue(added.contains("Carol registered as known.") && added.contains("Carol was already known."), added);
        String list = server.console("tithe admin known list");
        // Two known players: the one who joined, listed by name, and the added one, listed by
        // UUID.
        assertTrue(list.contains("Known players (2)") && list.contains("  Alice")
                && list.contains("  " + carol) && list.contains("Wiped: no"), list);
        String forgot = server.console("tithe admin known forget Carol");
        assertTrue(forgot.contains("Carol forgotten."), forgot);
        assertEquals(Set.of(offlineId("Alice")), server.state().knownPlayers());
    }

    // 21
    @Test
    void grantGivesOwedItemsAndCreditsSlays() {
        TestServer server = bobDead();
        UUID bob = offlineId("Bob");
        DeathRecord old = server.state().deathOf(bob).orElseThrow();
        Identifier zombie = Identifier.withDefaultNamespace("zombie");
        // The record is replaced with three hand-made objectives, keeping the death's id and time:
        // diamond loot with 3 required and 1 already paid, zombie drops with 2 required, and one
        // ender dragon slay.
        server.state().updateDeath(new DeathRecord(old.deathId(), bob, "Bob", old.difficulty(), false,
                old.deathGameTime(), List.of(
                        new Objective(ObjectiveType.STRUCTURE_LOOT, Identifier.withDefaultNamespace("diamond"), 3, 1),
                        new Objective(ObjectiveType.MOB_DROP, zombie, 2),
                        new Objective(ObjectiveType.SLAIN, Identifier.withDefaultNamespace("ender_dragon"), 1))));
        // Run as the operator, since grant needs a player to run it and the items land in that
        // player's inventory.
        String output = server.console("execute as Alice run tithe admin grant Bob");
        assertTrue(output.contains("[Alice] Granted tribute for Bob: 2 objective(s) as items, "
                + "1 slay(s) credited directly."), output);
        ServerPlayer alice = server.player("Alice");
        // Owed items are the unpaid remainder: 3 diamonds less 1 paid gives 2, and the zombie
        // objective gives 2 embers marked with zombie as their source.
        assertEquals(2, count(alice, stack -> stack.is(Items.DIAMOND)));
        assertEquals(2, count(alice, stack -> PrimalEmberItem.sourceOf(stack).filter(zombie::equals).isPresent()));
        DeathRecord now = server.state().deathOf(bob).orElseThrow();
        // Only the slay counts as completed; grant does not mark the two item objectives done.
        assertEquals(1, now.completedObjectiveCount());
        assertTrue(now.objectives().get(2).isComplete());
    }

    // 22
    @Test
    void reviveReturnsThePlayerAtTheOperator() {
        TestServer server = bobDead();
        UUID bob = offlineId("Bob");
        // The revive happens at the operator, so the queued return is the operator's block set up
        // in bobDead.
        String output = server.console("execute as Alice run tithe admin revive Bob");
        assertTrue(output.contains("[Alice] The tithe is paid. Bob returns."), output);
        assertFalse(server.state().isInLimbo(bob));
        assertEquals(new BlockPos(10, 64, 20), server.state().pendingReturn(bob).orElseThrow().pos());
    }

    // 23
    @Test
    void rerollKeepsTheDeathWithFreshObjectives() {
        TestServer server = bobDead();
        UUID bob = offlineId("Bob");
        DeathRecord old = server.state().deathOf(bob).orElseThrow();
        // Progress is recorded first, so that the reroll's reset to zero can be seen.
        server.state().updateDeath(old.withProgress(old.objectives().get(0).type(), old.objectives().get(0).target(), 1));
        String output = server.console("tithe admin reroll Bob");
        assertTrue(output.contains("Rerolled Bob's quest at difficulty 1.00."), output);
        DeathRecord now = server.state().deathOf(bob).orElseThrow();
        // The reroll keeps the same death, its id and game time, and only replaces the objectives.
        assertEquals(old.deathId(), now.deathId());
        assertEquals(old.deathGameTime(), now.deathGameTime());
        assertTrue(now.objectives().stream().allMatch(objective -> objective.progress() == 0));
    }

    // 24
    @Test
    void resetClearsTheLedgerAndReleasesOnlinePlayers() {
        TestServer server = bobDead();
        // Respawning first brings the dead player online in limbo, which the reset then counts as
        // released.
        server.console("respawn Bob", "tithe admin set toll 3");
        String output = server.console("tithe admin reset confirm");
        assertTrue(output.contains("Tithe ledger reset. 1 player(s) released from limbo."), output);
        assertEquals(GameType.SURVIVAL, server.player("Bob").gameMode());
        assertEquals(0, server.state().globalToll());
        assertTrue(server.state().deathsInOrder().isEmpty());
        assertEquals(0, server.state().deathsOf(offlineId("Bob")));
        // Reset leaves the known-player list alone: both players who joined are still there.
        assertEquals(2, server.state().knownPlayers().size());
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        TestServer server = TestServer.start();
        ServerPlayer bob = server.join("Bob");
        server.console("execute as Bob run tithe admin stats", "execute as Bob run tithe debug marked");
        List<String> seen = bob.messages().stream().map(message -> message.getString()).toList();
        // Exactly two messages: one refusal per command and nothing else sent to the player.
        assertEquals(2, seen.size(), seen.toString());
        assertTrue(seen.get(0).startsWith("You do not have permission"), seen.toString());
        assertTrue(seen.get(1).startsWith("You do not have permission"), seen.toString());
    }

    @Test
    void consoleCannotGrant() {
        TestServer server = bobDead();
        DeathRecord before = server.state().deathOf(offlineId("Bob")).orElseThrow();
        // Without execute as, the console itself runs grant and is refused for not being a player.
        String output = server.console("tithe admin grant Bob");
        assertTrue(output.contains("A player is required to run this command here"), output);
        assertFalse(output.contains("Granted"), output);
        // The refusal must change nothing: the record equals the earlier one, and the operator's
        // inventory holds no items at all, counted with a predicate that matches every stack.
        assertEquals(before, server.state().deathOf(offlineId("Bob")).orElseThrow());
        assertEquals(0, count(server.player("Alice"), stack -> true));
    }
}
