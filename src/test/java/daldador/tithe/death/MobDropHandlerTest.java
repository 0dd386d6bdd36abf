/*
 * Runs zombie kills on a test server and checks who gets paid. A kill is credited when a player
 * kills directly or through a projectile they own, and only a credited kill advances a death's
 * SLAIN objective or drops primal embers. Each test changes the shared marked-mob settings and
 * restores them in a finally block, so later tests see the original values. The helpers build
 * death records, summon zombies, and collect the ember stacks lying in the overworld.
 */
package daldador.tithe.death;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.TestServer;
import daldador.tithe.TitheConfig;
import daldador.tithe.config.TitheConfigData;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.registry.TitheComponents;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.TitheState;

/** Job 8: kills credited to a player pay slay objectives and may drop embers; others pay nothing. */
class MobDropHandlerTest {
    /**
     * The one target used both for the objectives and for checking each ember's recorded source.
     */
    private static final Identifier ZOMBIE = Identifier.withDefaultNamespace("zombie");

    /**
     * Builds a record for the given player with a new random death id and the objectives in the
     * order given. The numeric and flag arguments are the same for every record built here.
     */
    private static DeathRecord wanting(ServerPlayer dead, Objective... objectives) {
        return new DeathRecord(UUID.randomUUID(), dead.getUUID(), dead.getGameProfile().name(), 1.0, false, 0,
                List.of(objectives));
    }

    /**
     * Counts are cumulative over a test, because dropped embers stay in the world as item
     * entities. That is why the check after the uncredited kills still expects 2.
     */
    private static List<ItemStack> embers(TestServer start) {
        return start.server.overworld().getEntities().stream()
                .filter(e -> e instanceof ItemEntity item && item.getItem().is(TitheItems.PRIMAL_EMBER))
                .map(e -> ((ItemEntity) e).getItem()).toList();
    }

    private static Mob zombie(TestServer start) {
        String out = start.console("summon minecraft:zombie 20 64 20");
        // Reads the entity id from the text after the last "with id " (8 characters), so a reply
        // ending "with id 42" gives 42. This depends on the summon reply keeping that wording.
        int id = Integer.parseInt(out.substring(out.lastIndexOf("with id ") + 8).strip());
        return (Mob) start.server.overworld().getEntity(id);
    }

    @Test
    void creditedKillsPayAndOthersDoNot() {
        TestServer start = TestServer.start(); // registers the settings on the first start
        double chance = TitheConfig.get().marked.ordinaryMobDropChance;
        // With the ordinary chance at 1.0, every credited kill drops an ember, so the drop count
        // can be asserted exactly.
        TitheConfig.get().marked.ordinaryMobDropChance = 1.0;
        try {
            ServerPlayer eve = start.join("Eve8");
            TitheState state = start.state();
            DeathRecord first = wanting(start.join("Fay8"), new Objective(ObjectiveType.MOB_DROP, ZOMBIE, 3));
            // SLAIN is listed first here, so objectives().get(0) below reads this record's slain
            // progress.
            DeathRecord second = wanting(start.join("Gus8"), new Objective(ObjectiveType.SLAIN, ZOMBIE, 9),
                    new Objective(ObjectiveType.MOB_DROP, ZOMBIE, 3));
            state.putDeath(first);
            state.putDeath(second);

            start.console("kill " + zombie(start).getId() + " by Eve8");
            Projectile arrow = EntityType.ARROW.create(start.server.overworld());
            // Giving the arrow an owner is what lets the kill through it be credited to Eve.
            arrow.setOwner(eve);
            zombie(start).die(new DamageSource("arrow", arrow, eve));
            // Two credited kills, one by command and one by Eve's arrow, leave the slain objective
            // at 2 of 9.
            assertEquals(2, state.deathById(second.deathId()).orElseThrow().objectives().get(0).progress());
            List<ItemStack> dropped = embers(start);
            assertEquals(2, dropped.size());
            for (ItemStack ember : dropped) {
                // Both embers carry the first record's death id, even though the second record
                // also wants zombie drops.
                assertEquals(first.deathId(), ember.get(TitheComponents.DEATH_ID));
                assertEquals(ZOMBIE, PrimalEmberItem.sourceOf(ember).orElseThrow());
            }

            // Nobody's kill, and a player's kill through an arrow that is not theirs.
            start.console("kill " + zombie(start).getId());
            // This arrow has no owner, so even with Eve named in the damage source the kill stays
            // uncredited.
            zombie(start).die(new DamageSource("arrow", EntityType.ARROW.create(start.server.overworld()), eve));
            // Neither uncredited kill moves the slain progress or adds an ember, so both values
            // stay at 2.
            assertEquals(2, state.deathById(second.deathId()).orElseThrow().objectives().get(0).progress());
            assertEquals(2, embers(start).size());
        } finally {
            TitheConfig.get().marked.ordinaryMobDropChance = chance;
        }
    }

    @Test
    void markedKillsDropTheirTiersCountAtTheMarkedChance() {
        TestServer start = TestServer.start();
        TitheConfigData.Marked saved = TitheConfig.get().marked;
        // Replaces the whole section with fresh defaults, and keeps the original object so it can
        // be restored afterwards.
        TitheConfigData.Marked marked = TitheConfig.get().marked = new TitheConfigData.Marked();
        // With ordinary drops switched off, every ember seen must come from a marked kill.
        marked.ordinaryMobDropChance = 0.0; // the marked chance stays 1.0
        marked.energizedEmberDrops = 2;
        marked.chargedEmberDrops = 3;
        try {
            start.join("Eve8");
            start.state().putDeath(wanting(start.join("Fay8"), new Objective(ObjectiveType.MOB_DROP, ZOMBIE, 9)));
            // Both zombies are summoned before any command runs, so both ids are known when the
            // batch of commands below is sent.
            int charged = zombie(start).getId(), energized = zombie(start).getId();
            start.console("tithe debug mark " + charged + " charged", "tithe debug mark " + energized + " energized",
                    "kill " + charged + " by Eve8", "kill " + energized + " by Eve8");
            // The charged kill comes first and drops one stack of 3, then the energized kill drops
            // a stack of 2.
            assertEquals(List.of(3, 2), embers(start).stream().map(ItemStack::getCount).toList());
        } finally {
            TitheConfig.get().marked = saved;
        }
    }
}
