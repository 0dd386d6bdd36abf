/*
 * Checks marked-mob behaviour on a test server. A mob type wanted by a death's MOB_DROP objective
 * that comes from the "spawn" command is marked one tick later, with scaled health and a notice to
 * online players. Mobs from summon, a spawner, a trial spawner, reinforcement or breeding are not
 * marked. The second test reads the private beacon map by reflection to check that a mob killed
 * while its beacon runs is removed from it. Changed chances are restored in a finally block.
 */
package daldador.tithe.marked;

import static net.minecraft.world.entity.EntitySpawnReason.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;

import daldador.tithe.TestServer;
import daldador.tithe.TitheConfig;
import daldador.tithe.config.TitheConfigData;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;

/** Job 9: a natural spawn of a wanted mob is marked on its next tick; summoned, spawner and bred ones never are. */
class MarkedMobTest {
    /**
     * Returns the last Mob in the overworld's entity stream, using reduce to keep the final
     * element. This assumes the newly spawned mob comes last.
     */
    private static Mob spawn(TestServer start, String command) {
        start.server.getCommands().performPrefixedCommand(start.server.createCommandSourceStack(), command);
        return (Mob) start.server.overworld().getEntities().stream().filter(e -> e instanceof Mob)
                .reduce((first, second) -> second).orElseThrow();
    }

    @Test
    void naturalSpawnOfWantedMobIsMarkedButSummonsSpawnersAndBreedingAreNot() {
        TestServer start = TestServer.start(); // registers the settings on the first start
        TitheConfigData.Marked marked = TitheConfig.get().marked;
        double base = marked.markedSpawnBaseChance, max = marked.markedSpawnMaxChance;
        marked.markedSpawnBaseChance = 1.0;
        // With both the base and the maximum chance at 1.0, a wanted natural spawn is marked every
        // time, so the test is deterministic.
        marked.markedSpawnMaxChance = 1.0;
        try {
            ServerPlayer hal = start.join("Hal9");
            ServerPlayer ida = start.join("Ida9");
            // Ida's record wanting witch drops is what makes witches wanted.
            start.state().putDeath(new DeathRecord(UUID.randomUUID(), ida.getUUID(), "Ida9", 1.0, false, 0,
                    List.of(new Objective(ObjectiveType.MOB_DROP, Identifier.withDefaultNamespace("witch"), 3))));

            Mob witch = spawn(start, "spawn minecraft:witch 5 64 5");
            double health = witch.getMaxHealth();
            // Nothing is marked in the spawn tick itself; the mark is applied on the next tick.
            assertTrue(MarkedMob.tierOf(witch).isEmpty());
            start.tick(1);
            MarkedTier tier = MarkedMob.tierOf(witch).orElseThrow();
            // Max health is scaled by the tier's multiplier. For example, a 26-health witch with a
            // multiplier of 1.5 would end at 39.
            assertEquals(health * tier.healthMultiplier(), witch.getMaxHealth(), 1e-4);
            // Current health is raised to the new maximum rather than left at the old value.
            assertEquals(witch.getMaxHealth(), witch.getHealth(), 1e-4);
            // Hal is online and not the dead player, and the notice is his most recent message.
            String told = hal.messages().get(hal.messages().size() - 1).getString();
            assertEquals("A Marked mob stirs nearby: " + tier.describe(witch.getType()).getString(), told);

            Mob summoned = spawn(start, "summon minecraft:witch 6 64 6");
            Map<EntitySpawnReason, Mob> spawned = new EnumMap<>(EntitySpawnReason.class);
            for (EntitySpawnReason reason : List.of(SPAWNER, TRIAL_SPAWNER, REINFORCEMENT, BREEDING)) {
                // Each reason spawns a witch at the same spot through the entity type, with that
                // reason passed in.
                spawned.put(reason, (Mob) witch.getType().spawn(start.server.overworld(), new BlockPos(6, 64, 6), reason));
            }
            // Two ticks is more than the one tick the naturally spawned witch needed to be marked.
            start.tick(2);
            assertFalse(MarkedMob.isMarked(summoned));
            // The message supplier names the spawn reason whose mob was wrongly marked.
            spawned.forEach((reason, mob) -> assertFalse(MarkedMob.isMarked(mob), reason::toString));
        } finally {
            marked.markedSpawnBaseChance = base;
            marked.markedSpawnMaxChance = max;
        }
    }

    @Test
    void beaconOfAMobKilledBeforeItEndsIsForgotten() throws ReflectiveOperationException {
        TestServer start = TestServer.start();
        Mob first = spawn(start, "summon minecraft:zombie 5 64 5");
        Mob second = spawn(start, "summon minecraft:zombie 6 64 6");
        // The first zombie gets a charged mark and is killed at once.
        start.console("tithe debug mark " + first.getId() + " charged", "kill " + first.getId());
        start.tick(201);
        // Marking the second zombie after the wait gives the beacon map a live entry to contrast
        // with the killed one.
        start.console("tithe debug mark " + second.getId() + " charged");
        Field field = MarkedMob.class.getDeclaredField("BEACON_UNTIL");
        field.setAccessible(true);
        // The field is static, so get is called with a null instance.
        Map<?, ?> beacons = (Map<?, ?>) field.get(null);
        assertFalse(beacons.containsKey(first.getId()));
        assertTrue(beacons.containsKey(second.getId()));
    }
}
