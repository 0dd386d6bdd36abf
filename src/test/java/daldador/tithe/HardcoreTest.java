/*
 * Starts two servers to show that the hardcore setting in TitheConfig decides a fresh world's
 * difficulty and hardcore flag: Hard and hardcore by default, Normal and not hardcore when it is
 * switched off.
 */
package daldador.tithe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.Difficulty;

/** Job 3: a new world (Normal, not hardcore) is made Hard and hardcore while enforcement is on. */
class HardcoreTest {
    @Test
    void enforcementDecidesDifficultyAndHardcore() {
        TestServer enforced = TestServer.start();
        assertEquals(Difficulty.HARD, enforced.server.getWorldData().getDifficulty());
        assertTrue(enforced.server.isHardcore());

        // TitheConfig.get() is shared by every server in this process, so the finally block puts
        // the flag back for later tests.
        TitheConfig.get().world.enforceHardcore = false;
        try {
            TestServer free = TestServer.start();
            assertEquals(Difficulty.NORMAL, free.server.getWorldData().getDifficulty());
            assertFalse(free.server.isHardcore());
        } finally {
            TitheConfig.get().world.enforceHardcore = true;
        }
    }
}
