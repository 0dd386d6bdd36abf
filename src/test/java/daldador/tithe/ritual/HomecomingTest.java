/*
 * Pays a revival with RevivalRitual.offer for one online and one offline dead player, then follows
 * each return. Each payment clears the death, counts a revival, raises the global toll by one and
 * records the altar as a pending return. The online player is held at the altar in spectator mode
 * and then restored to survival at full health. The offline player is returned by a server task
 * after logging in, and gets the same rise.
 */
package daldador.tithe.ritual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import daldador.tithe.TestServer;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;

/** Jobs 15 and 7: a completed death is announced and comes home, through the ceremony now or at the next login. */
class HomecomingTest {
    private static UUID owesOneDiamond(TitheState state, ServerPlayer dead) {
        DeathRecord rolled = state.deathOf(dead.getUUID()).orElseThrow();
        // Keeps the rolled death id so offer can find the record, but makes the quest cost a
        // single diamond. Sam holds two diamonds, one for each payment.
        state.putDeath(new DeathRecord(rolled.deathId(), dead.getUUID(), rolled.playerName(), 1.0, false, 0,
                List.of(new Objective(ObjectiveType.STRUCTURE_LOOT, Identifier.withDefaultNamespace("diamond"), 1))));
        return rolled.deathId();
    }

    private static List<Double> at(ServerPlayer player) {
        return List.of(player.getX(), player.getY(), player.getZ());
    }

    @Test
    void onlineReturnRunsTheCeremonyAndOfflineReturnWaitsForLogin() {
        TestServer start = TestServer.start();
        TitheState state = start.state();
        ServerPlayer sam = start.join("Sam15");
        ServerPlayer tom = start.join("Tom15");
        ServerPlayer vic = start.join("Vic15");
        // Tom respawns and stays online, while Vic leaves, so the two payments take different
        // paths.
        start.console("give Sam15 minecraft:diamond 2", "kill Tom15", "respawn Tom15", "kill Vic15", "leave Vic15");
        UUID tomDeath = owesOneDiamond(state, tom);
        UUID vicDeath = owesOneDiamond(state, vic);
        // The player ends up at the block centre, 3.5, 65, 3.5.
        ReturnPoint altar = new ReturnPoint(Level.OVERWORLD, new BlockPos(3, 65, 3));

        String reply = RevivalRitual.offer(sam, start.server, tomDeath, altar).getString();
        assertEquals("The tithe is paid. Tom15 returns.", reply);
        assertTrue(sam.messages().stream().anyMatch(m -> m.getString().equals("Tom15 has been returned to the living!")));
        assertTrue(state.deathOf(tom.getUUID()).isEmpty());
        assertEquals(1, state.revivalsOf(tom.getUUID()));
        assertEquals(1, state.globalToll());
        assertEquals(altar, state.pendingReturn(tom.getUUID()).orElseThrow());
        // Lowering health here shows that the burst restores full health.
        tom.setHealth(4);
        start.tick(20);
        start.console("tp Tom15 20 64 20"); // held at the altar during the rise
        assertEquals(List.of(3.5, 65.0, 3.5), at(tom));
        // Through this tick Tom is still in spectator mode, and the burst comes on the next tick.
        start.tick(19);
        assertEquals(GameType.SPECTATOR, tom.gameMode());
        start.tick(1); // the 41st tick: the burst
        assertEquals(GameType.SURVIVAL, tom.gameMode());
        assertEquals(tom.getMaxHealth(), tom.getHealth());
        assertTrue(state.pendingReturn(tom.getUUID()).isEmpty());

        reply = RevivalRitual.offer(sam, start.server, vicDeath, altar).getString();
        assertEquals("The tithe is paid. Vic15 will return at their next login.", reply);
        assertEquals(2, state.globalToll());
        assertEquals(altar, state.pendingReturn(vic.getUUID()).orElseThrow());
        ServerPlayer back = start.server.getPlayerList().placeNewPlayer("Vic15");
        // Straight after login the player is still at the spawn x of 0.5, and one tick later the
        // task has moved them to the altar.
        assertEquals(0.5, back.getX()); // the return runs as a server task after the login
        start.tick(1);
        assertEquals(List.of(3.5, 65.0, 3.5), at(back));
        assertEquals(GameType.SPECTATOR, back.gameMode());
        assertTrue(back.messages().stream().anyMatch(m -> m.getString().startsWith("Your tithe was paid")));
        // Another 41 ticks complete the rise, restore survival mode and clear the pending return.
        start.tick(41);
        assertEquals(GameType.SURVIVAL, back.gameMode());
        assertTrue(state.pendingReturn(vic.getUUID()).isEmpty());
    }
}
