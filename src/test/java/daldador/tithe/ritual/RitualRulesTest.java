/*
 * Calls the revival and tribute rituals directly, without the altar block, to pin down what an
 * offering takes and when it is refused. One server and one player, Cora, are started once for the
 * whole class, so all tests share one world state. A test that changes who is known or dead puts
 * it back in a finally block. Replies are compared with translation keys rendered as plain text.
 */
package daldador.tithe.ritual;

import static daldador.tithe.quest.ObjectiveType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import daldador.tithe.TestServer;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;

/** What the altar takes, from whom and for what (jobs 13, 14). */
class RitualRulesTest {
    private static final Identifier WITCH = Identifier.withDefaultNamespace("witch");
    private static final Identifier BLAZE = Identifier.withDefaultNamespace("blaze");
    private static final Identifier DIAMOND = Identifier.withDefaultNamespace("diamond");
    private static TestServer world;
    private static ServerPlayer cora;

    @BeforeAll
    static void start() {
        world = TestServer.start();
        cora = world.join("Cora");
    }

    /**
     * Each call gets a random death id, so it is a separate death even for the same player.
     */
    private static DeathRecord death(UUID player, Objective... objectives) {
        DeathRecord record = new DeathRecord(UUID.randomUUID(), player, "Dan", 1, false, 0, List.of(objectives));
        world.state().putDeath(record);
        return record;
    }

    private static void carry(ItemStack... stacks) {
        // Clears first, so stacks from an earlier test cannot linger past the slots set here.
        cora.getInventory().clearContent();
        for (int slot = 0; slot < stacks.length; slot++) cora.getInventory().setItem(slot, stacks[slot]);
    }

    private static List<Integer> counts(int slots) {
        return IntStream.range(0, slots).mapToObj(slot -> cora.getInventory().getItem(slot).getCount()).toList();
    }

    private static List<Integer> progress(DeathRecord record) {
        // Reads the stored record by death id rather than the record passed in, so it shows what
        // the offering wrote back.
        return world.state().deathById(record.deathId()).orElseThrow().objectives().stream()
                .map(Objective::progress).toList();
    }

    private static String offer(DeathRecord record) {
        // Every offering names the same fixed return point.
        return RevivalRitual.offer(cora, world.server, record.deathId(),
                new ReturnPoint(Level.OVERWORLD, new BlockPos(0, 64, 0))).getString();
    }

    private static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    @Test
    void embersPayTheirOwnDeathsMobsInListOrderAndNeverASlay() {
        // A slay is never paid, not even by an item its target names.
        DeathRecord record = death(UUID.randomUUID(), new Objective(SLAIN, DIAMOND, 1),
                new Objective(MOB_DROP, WITCH, 2), new Objective(MOB_DROP, BLAZE, 2));
        UUID id = record.deathId();
        carry(PrimalEmberItem.of(UUID.randomUUID(), WITCH, 4),
                PrimalEmberItem.of(id, Identifier.withDefaultNamespace("zombie"), 4),
                PrimalEmberItem.of(id, BLAZE, 1),
                PrimalEmberItem.of(id, null, 2),
                new ItemStack(Items.DIAMOND, 1));
        // Tracing the result: the other death's witch ember and the zombie ember (no zombie
        // objective) both stay at 4. The blaze ember pays 1 to blaze. The ember with no mob pays
        // its 2 to witch, the first mob objective in the list. That completes one objective of
        // three, and the diamond stays because the slay is not paid.
        assertEquals(text("tithe.ritual.progress", 1, 3), offer(record));
        assertEquals(List.of(0, 2, 1), progress(record));
        assertEquals(List.of(4, 4, 0, 0, 1), counts(5));
    }

    @Test
    void aCourierInLimboAndAWipedWorldPayNothing() {
        TitheState state = world.state();
        UUID dan = world.join("Dan").getUUID();
        DeathRecord record = death(dan, new Objective(MOB_DROP, WITCH, 1));
        // Cora, who offers, gets a death of her own, so she is in limbo for the first offer.
        death(cora.getUUID(), new Objective(SLAIN, WITCH, 1));
        carry(PrimalEmberItem.of(record.deathId(), WITCH, 1));
        try {
            assertEquals(text("tithe.ritual.dead_cannot_offer"), offer(record));
            // With Cora forgotten, Dan is the only known player and he is in limbo, so the
            // recompute reports a wipe.
            state.clearDeath(cora.getUUID());
            state.forgetPlayer(cora.getUUID());
            assertTrue(state.recomputeWipe());
            assertEquals(text("tithe.ritual.world_wiped"), offer(record));
            // Neither refusal touched the ember in slot 0 or the objective's progress.
            assertEquals(List.of(1), counts(1));
            assertEquals(List.of(0), progress(record));
        } finally {
            // Restores Cora and clears Dan's death, because later tests run in this same world.
            state.registerPlayer(cora.getUUID());
            state.clearDeath(dan);
        }
    }

    @Test
    void aTributeTakesOneFromTheFirstStackOrNothingAtAll() {
        TitheState state = world.state();
        UUID me = cora.getUUID();
        int toll = state.globalToll();
        carry(new ItemStack(TitheItems.PRIMAL_CORE, 1));
        // With no revivals yet the core has no weight to lift, and it stays in the bag.
        assertEquals(text("tithe.tribute.no_personal_weight"), core());
        assertEquals(List.of(1), counts(1));
        state.setRevivals(me, 2);
        // An empty bag gives the same refusal for a core and for a Worldheart, and neither tribute
        // count nor the toll moves.
        carry();
        assertEquals(text("tithe.tribute.insufficient"), core());
        assertEquals(text("tithe.tribute.insufficient"), worldheart());
        assertEquals(List.of(0, 0, toll), List.of(state.coreTributesOf(me), state.worldheartTributesOf(me), state.globalToll()));
        carry(new ItemStack(TitheItems.PRIMAL_CORE, 1), new ItemStack(TitheItems.PRIMAL_CORE, 2));
        // Only the first stack loses one: counts 1, 2 become 0, 2.
        core();
        assertEquals(List.of(0, 2), counts(2));
        assertEquals(1, state.coreTributesOf(me));
    }

    private static String core() {
        return TributeRitual.offerCore(cora, world.server).getString();
    }

    private static String worldheart() {
        return TributeRitual.offerWorldheart(cora, world.server).getString();
    }
}
