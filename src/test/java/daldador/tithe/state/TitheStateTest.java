/*
 * Checks the ledger's own rules on a bare TitheState with no server. JUnit builds a new instance
 * per test method, so each test starts from an empty state. The cases cover when the world counts
 * as wiped, that zero or negative counts are left out of the saved JSON, how updating a death
 * keeps its place, and how Worldheart tributes lower the toll. The Worldheart case changes the
 * shared config and restores it in a finally block.
 */
package daldador.tithe.state;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;

import daldador.tithe.TitheConfig;
import daldador.tithe.config.TitheConfigData;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;

/** The ledger's rules (jobs 6, 14, 15, 19, 20). */
class TitheStateTest {
    private final UUID a = UUID.randomUUID();
    private final UUID b = UUID.randomUUID();
    private final TitheState state = new TitheState();

    private static DeathRecord death(UUID player) {
        return new DeathRecord(UUID.randomUUID(), player, "Dan", 1, false, 0,
                List.of(new Objective(ObjectiveType.SLAIN, Identifier.withDefaultNamespace("witch"), 1)));
    }

    @Test
    void theWorldWipesOnlyWhenEveryKnownPlayerIsInLimbo() {
        state.putDeath(death(a));
        assertFalse(state.recomputeWipe()); // nobody known
        state.registerPlayer(a);
        state.registerPlayer(b);
        state.putDeath(death(UUID.randomUUID()));
        assertFalse(state.recomputeWipe()); // the stranger's death does not stand in for b
        state.putDeath(death(b));
        assertTrue(state.recomputeWipe());
        // Clearing a death ends the wipe at once, without a recompute.
        state.clearDeath(b);
        assertFalse(state.isWiped());
        state.putDeath(death(b));
        state.recomputeWipe();
        // Registering a known player again returns false and keeps the wipe; a new player returns
        // true and ends it.
        assertFalse(state.registerPlayer(a));
        assertTrue(state.isWiped());
        assertTrue(state.registerPlayer(UUID.randomUUID()));
        assertFalse(state.isWiped());
    }

    @Test
    void aCountSetToZeroOrLessIsDropped() {
        state.setDeaths(a, 2);
        state.setRevivals(a, 3);
        state.setDeaths(a, 0);
        state.setRevivals(a, -1);
        JsonObject saved = TitheState.CODEC.encode(state).getAsJsonObject();
        assertEquals(0, saved.getAsJsonObject("player_deaths").size());
        assertEquals(0, saved.getAsJsonObject("player_revivals").size());
    }

    @Test
    void updateDeathReplacesInPlaceAndNeverPutsAPlayerInLimbo() {
        // With no record for a yet, the update leaves a out of limbo.
        state.updateDeath(death(a));
        assertFalse(state.isInLimbo(a));
        DeathRecord second = death(b);
        DeathRecord replacement = death(a);
        state.putDeath(death(a));
        state.putDeath(second);
        // Each death() call makes a new death id, so the replacement matches a's record by player,
        // not by id, and keeps its first place.
        state.updateDeath(replacement);
        assertEquals(List.of(replacement, second), state.deathsInOrder());
    }

    @Test
    void aWorldheartLowersTheTollButNotBelowZero() {
        TitheConfigData config = TitheConfig.get();
        TitheConfigData.Tribute saved = config.tribute;
        config.tribute = new TitheConfigData.Tribute();
        config.tribute.worldheartTollReduction = 2;
        try {
            state.setGlobalToll(3);
            // 3 less 2 gives 1, then 1 less 2 stops at 0; each call returns true while it lowered
            // the toll.
            assertTrue(state.recordWorldheartTribute(a));
            assertEquals(1, state.globalToll());
            assertTrue(state.recordWorldheartTribute(a));
            assertEquals(0, state.globalToll());
            // At 0 the call returns false, yet the tribute is still counted, making three in all.
            assertFalse(state.recordWorldheartTribute(a));
            assertEquals(0, state.globalToll());
            assertEquals(3, state.worldheartTributesOf(a));
        } finally {
            config.tribute = saved;
        }
    }
}
