/*
 * Drives the quest journal through console commands and reads back its tooltip, its name and its
 * written-book pages. A journal dropped by a dead player and picked up is bound to that death and
 * reads as that death's quest. An unbound journal reads as a ledger of waiting deaths. Clearing
 * the death releases the bound journal after some ticks, and clicking a waiting name with a valid
 * death id binds the held ledger.
 */
package daldador.tithe.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.TestServer;
import daldador.tithe.quest.DeathRecord;

/** Jobs 10 and 11: the journal's pages, name and tooltip, its release, and binding by click. */
class QuestJournalItemTest {
    /**
     * Both tests rely on the journal landing in the main hand, whether it was picked up or given.
     */
    private static ItemStack held(ServerPlayer player) {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    /**
     * Reads the written-book component, which a "use" of the journal fills in, so call this only
     * after a use.
     */
    private static List<String> pages(ItemStack journal) {
        return journal.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().stream().map(p -> p.raw().getString()).toList();
    }

    private static List<String> tooltip(ItemStack journal) {
        return journal.getTooltipLines().stream().map(line -> line.getString()).toList();
    }

    /** Job 10. */
    @Test
    void journalOpensItsQuestLedgerListsTheWaitingAndReleaseFollowsTheDeath() {
        TestServer start = TestServer.start();
        ServerPlayer jon = start.join("Jon10");
        ServerPlayer kim = start.join("Kim10");
        // Kim's death drops a journal, and Jon, standing on it, picks it up.
        start.console("kill Kim10"); // Jon stands on the dropped journal and picks it up
        DeathRecord death = start.state().deathOf(kim.getUUID()).orElseThrow();
        ItemStack journal = held(jon);
        assertEquals(List.of("Quest Journal", "Bound to a death. Carry the tribute to a Tribute Altar."), tooltip(journal));

        String read = start.console("use Jon10");
        // The console reply of a use shows the reader and the death being read.
        assertTrue(read.contains("[Jon10 reads] Kim10"), read);
        List<String> quest = pages(journal);
        int objectives = death.objectives().size();
        // One opening page, three more, then one page per four objectives, which (n + 3) / 4
        // rounds up. For example, 6 objectives give 1 + 3 + 2 = 6 pages.
        assertEquals(1 + 3 + (objectives + 3) / 4, quest.size());
        assertTrue(quest.get(0).startsWith("The Death of Kim10"), quest.get(0));
        assertTrue(quest.get(0).contains("Paid: 0 of " + objectives), quest.get(0));
        // The first objective page, at index 4, holds up to four entries separated by blank lines.
        // Its last entry shows progress 0 out of that objective's required amount.
        assertEquals(Math.min(objectives, 4), quest.get(4).split("\n\n").length);
        assertTrue(quest.get(4).endsWith(": 0/" + death.objectives().get(Math.min(objectives, 4) - 1).required()));

        ServerPlayer lee = start.join("Lee10");
        // Lee is moved away before getting a fresh journal, so the one in hand is unbound and
        // reads as a ledger.
        start.console("tp Lee10 50 64 50", "give Lee10 tithe:quest_journal", "use Lee10");
        ItemStack ledger = held(lee);
        assertEquals(List.of("Ledger", "Lists the deaths waiting on a tribute."), tooltip(ledger));
        List<String> ledgerPages = pages(ledger);
        assertTrue(ledgerPages.get(0).startsWith("The Ledger"), ledgerPages.get(0));
        // The last ledger page lists each waiting death as "name: paid/total paid".
        assertEquals("Waiting in Limbo\n\nKim10: 0/" + objectives + " paid", ledgerPages.get(ledgerPages.size() - 1));

        start.state().clearDeath(kim.getUUID());
        // Sixty ticks give the release time to run after the death is cleared. The journal then
        // carries no death id and is named Ledger again.
        start.tick(60);
        assertTrue(QuestJournalItem.deathIdOf(journal).isEmpty());
        assertEquals("Ledger", journal.getHoverName().getString());
    }

    /** Job 11. */
    @Test
    void clickingAWaitingNameBindsTheHeldLedger() {
        TestServer start = TestServer.start();
        ServerPlayer max = start.join("Max11");
        ServerPlayer ned = start.join("Ned11");
        // Max gets the journal first and is then moved away, so Ned's dropped journal is not the
        // one in his hand.
        start.console("give Max11 tithe:quest_journal", "tp Max11 50 64 50", "kill Ned11");
        UUID deathId = start.state().deathOf(ned.getUUID()).orElseThrow().deathId();
        ItemStack ledger = held(max);

        // A malformed id, an id of no death, and a missing argument must neither bind the ledger
        // nor open it for reading.
        String ignored = start.console("click Max11 tithe:bind_journal not-a-uuid",
                "click Max11 tithe:bind_journal " + UUID.randomUUID(), "click Max11 tithe:bind_journal");
        assertTrue(QuestJournalItem.deathIdOf(ledger).isEmpty());
        assertFalse(ignored.contains("reads]"), ignored);

        // A real death id binds the held ledger and opens it, as the reply shows.
        String bound = start.console("click Max11 tithe:bind_journal " + deathId);
        assertEquals(deathId, QuestJournalItem.deathIdOf(ledger).orElseThrow());
        assertTrue(bound.contains("[Max11 reads] Ned11"), bound);
    }
}
