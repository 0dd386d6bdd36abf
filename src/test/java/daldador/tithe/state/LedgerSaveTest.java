/*
 * Fills a ledger through admin commands and one direct call, restarts the server, and checks that
 * each recorded fact reads back the same from the saved world. Both players are killed, so every
 * known player is in limbo and the world is wiped before the restart.
 */
package daldador.tithe.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import daldador.tithe.TestServer;

/** Job 30: the ledger is saved with the world and read back by a restarted server. */
class LedgerSaveTest {
    @Test
    void ledgerReadsTheSameAfterARestart() {
        TestServer first = TestServer.start();
        first.console("join Alice", "join Bob", "kill Bob", "kill Alice", "tithe admin set toll 3",
                "tithe admin set revivals Alice 2", "tithe admin set cores Alice 1",
                "tithe admin set worldhearts Alice 1");
        UUID alice = first.player("Alice").getUUID();
        UUID bob = first.player("Bob").getUUID();
        TitheState saved = first.state();
        ReturnPoint point = new ReturnPoint(Level.NETHER, new BlockPos(4, 70, -8));
        // Queued straight on the state rather than by command, and checked after the restart like
        // the rest.
        saved.queueReturn(alice, point);
        assertTrue(saved.isWiped());

        TitheState read = first.restart().state();
        assertEquals(3, read.globalToll());
        // Exactly the two players who joined are known after the restart.
        assertEquals(Set.of(alice, bob), read.knownPlayers());
        assertTrue(read.isInLimbo(bob));
        assertEquals(saved.activeDeaths(), read.activeDeaths());
        // Bob died once; the admin counts set for Alice leave his count alone.
        assertEquals(1, read.deathsOf(bob));
        assertEquals(point, read.pendingReturn(alice).orElseThrow());
        assertEquals(2, read.revivalsOf(alice));
        assertEquals(1, read.coreTributesOf(alice));
        assertEquals(1, read.worldheartTributesOf(alice));
        assertTrue(read.isWiped());
    }
}
