/*
 * Plays out player deaths and limbo on a live server. The first test sets toll and revivals and
 * kills one of two players, then checks the stored record, counters, broadcast and dropped
 * journal. It then kills the second player to wipe the world, and kills the first again to show
 * that a second death in limbo changes nothing. The second test checks spectator mode and the
 * limbo message after respawn and rejoin, and that a queued return is used at respawn; the
 * journals helper finds dropped item entities in the overworld that carry a death id.
 */
package daldador.tithe.death;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import daldador.tithe.TestServer;
import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;

/** Jobs 6 and 7: a player's death, and limbo on join and respawn. */
class DeathHandlerTest {
    private static List<ItemEntity> journals(TestServer start) {
        return start.server.overworld().getEntities().stream()
                .filter(e -> e instanceof ItemEntity item && QuestJournalItem.deathIdOf(item.getItem()).isPresent())
                .map(ItemEntity.class::cast).toList();
    }

    /** Job 6. */
    @Test
    void deathRollsStoresCountsDropsAnnouncesAndWipes() {
        TestServer start = TestServer.start();
        ServerPlayer ada = start.join("Ada6");
        start.join("Ben6");
        start.console("tp Ben6 100 64 100");
        TitheState state = start.state();
        // These two counters are the inputs behind the 2.55 checked below: toll 2 in the first
        // factor, 1 revival in the second.
        state.setGlobalToll(2);
        state.setRevivals(ada.getUUID(), 1);

        String died = start.console("kill Ada6");
        DeathRecord record = state.deathOf(ada.getUUID()).orElseThrow();
        assertEquals(2.55, record.difficulty(), 1e-9); // (1 + 0.35 * 2) * (1 + 0.5 * 1)
        assertFalse(record.objectives().isEmpty());
        assertEquals(1, state.deathsOf(ada.getUUID()));
        assertTrue(died.contains("[broadcast] Ada6 has died at 0, 64, 0 and waits in limbo."), died);
        // One player is still alive, so the world has not wiped.
        assertFalse(state.isWiped());
        assertFalse(died.contains("has wiped"), died);
        List<ItemEntity> dropped = journals(start);
        assertEquals(1, dropped.size());
        assertEquals(record.deathId(), QuestJournalItem.deathIdOf(dropped.get(0).getItem()).orElseThrow());
        // 6000 ticks is five minutes at 20 ticks a second; the extra tick puts the journal just
        // past that mark.
        start.tick(6001); // past an ordinary item's five minutes
        assertFalse(dropped.get(0).isRemoved());

        String wiped = start.console("kill Ben6");
        assertTrue(state.isWiped());
        assertTrue(wiped.contains("[broadcast] Every soul is in limbo. The world has wiped."), wiped);

        // A second death while in limbo keeps the old record and count and broadcasts nothing; the
        // journal total stays at two, one for each player's first death.
        String again = start.console("respawn Ada6", "kill Ada6");
        assertEquals(record, state.deathOf(ada.getUUID()).orElseThrow());
        assertEquals(1, state.deathsOf(ada.getUUID()));
        assertEquals(2, journals(start).size());
        assertFalse(again.contains("has died"), again);
    }

    /** Job 7. */
    @Test
    void limboIsEnforcedAndPendingReturnsHonoured() {
        TestServer start = TestServer.start();
        TitheState state = start.state();
        ServerPlayer cid = start.join("Cid7");
        assertTrue(state.knownPlayers().contains(cid.getUUID()));

        // Limbo is checked on both ways back: respawn, and a fresh join after leaving.
        String respawned = start.console("kill Cid7", "respawn Cid7");
        assertEquals(GameType.SPECTATOR, cid.gameMode());
        assertTrue(respawned.contains("[Cid7] You are dead. You wait in limbo"), respawned);
        start.console("leave Cid7");
        String rejoined = start.console("join Cid7");
        assertEquals(GameType.SPECTATOR, start.player("Cid7").gameMode());
        assertTrue(rejoined.contains("[Cid7] You are dead. You wait in limbo"), rejoined);

        // Revived while lying dead: the dead respawn brings them to their return.
        ServerPlayer dee = start.join("Dee7");
        start.console("kill Dee7");
        // Order matters: both are set while the player is still dead, before the respawn that
        // reads them.
        state.clearDeath(dee.getUUID());
        state.queueReturn(dee.getUUID(), new ReturnPoint(Level.OVERWORLD, new BlockPos(7, 70, 7)));
        start.console("respawn Dee7");
        // ReturnPoint centres on the block, so block z 7 gives z 7.5.
        assertEquals(7.5, dee.getZ());
    }
}
