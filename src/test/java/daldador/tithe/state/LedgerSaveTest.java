package daldador.tithe.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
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
        first.console("join Alice", "join Bob", "kill Bob", "tithe admin set toll 3",
                "tithe admin set revivals Alice 2", "tithe admin set cores Alice 1",
                "tithe admin set worldhearts Alice 1");
        UUID alice = first.player("Alice").getUUID();
        UUID bob = first.player("Bob").getUUID();
        TitheState saved = first.state();
        saved.queueReturn(alice, new ReturnPoint(Level.NETHER, new BlockPos(4, 70, -8)));

        TitheState read = first.restart().state();
        assertNotSame(saved, read);
        assertEquals(3, read.globalToll());
        assertEquals(Set.of(alice, bob), read.knownPlayers());
        assertTrue(read.isInLimbo(bob));
        assertEquals(saved.activeDeaths(), read.activeDeaths());
        assertEquals(1, read.deathsOf(bob));
        assertEquals(saved.pendingReturn(alice), read.pendingReturn(alice));
        assertEquals(2, read.revivalsOf(alice));
        assertEquals(1, read.coreTributesOf(alice));
        assertEquals(1, read.worldheartTributesOf(alice));
        assertEquals(saved.difficultyFor(alice), read.difficultyFor(alice));
        assertEquals(saved.isWiped(), read.isWiped());
    }
}
