/*
 * Unit tests on DeathRecord and Objective progress, with no server. withProgress returns a new
 * record and leaves the original untouched. It adds to the first unfinished objective matching
 * both type and target, caps it at the required amount, and discards any excess. A record counts
 * as complete once every objective has reached its required amount, including a record with no
 * objectives.
 */
package daldador.tithe.quest;

import static daldador.tithe.quest.ObjectiveType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.Identifier;

/** How progress lands on a death's objectives (jobs 8, 13, 21). */
class DeathRecordTest {
    private static final Identifier WITCH = Identifier.withDefaultNamespace("witch");
    private static final Identifier BLAZE = Identifier.withDefaultNamespace("blaze");

    private static DeathRecord record(Objective... objectives) {
        return new DeathRecord(UUID.randomUUID(), UUID.randomUUID(), "Dan", 1, false, 0, List.of(objectives));
    }

    private static List<Integer> progress(DeathRecord record) {
        return record.objectives().stream().map(Objective::progress).toList();
    }

    @Test
    void progressGoesToTheFirstOpenMatchOnlyAndStopsAtWhatIsRequired() {
        DeathRecord record = record(new Objective(MOB_DROP, WITCH, 2, 2), new Objective(MOB_DROP, WITCH, 3),
                new Objective(MOB_DROP, WITCH, 3), new Objective(SLAIN, WITCH, 1));
        // The first witch objective is already full at 2/2, so 5 goes to the second. That one is
        // capped at 3, the extra 2 are dropped, and the third stays at 0.
        assertEquals(List.of(2, 3, 0, 0), progress(record.withProgress(MOB_DROP, WITCH, 5)));
        assertEquals(List.of(2, 0, 0, 0), progress(record));
        // No matching objective, or an amount of zero, returns the same instance rather than a
        // copy.
        assertSame(record, record.withProgress(MOB_DROP, BLAZE, 1));
        assertSame(record, record.withProgress(MOB_DROP, WITCH, 0));
        Objective objective = new Objective(CRAFTED, WITCH, 3, 1);
        // Negative progress leaves the objective equal to what it was.
        assertEquals(objective, objective.withAdditionalProgress(-1));
    }

    @Test
    void aRecordIsCompleteOnceEveryObjectiveIs() {
        DeathRecord record = record(new Objective(MOB_DROP, WITCH, 2), new Objective(SLAIN, BLAZE, 1));
        assertTrue(record.needs(MOB_DROP, WITCH));
        record = record.withProgress(MOB_DROP, WITCH, 2);
        assertFalse(record.needs(MOB_DROP, WITCH));
        assertEquals(1, record.completedObjectiveCount());
        assertFalse(record.isComplete());
        assertTrue(record.withProgress(SLAIN, BLAZE, 1).isComplete());
        assertTrue(record().isComplete());
        // An objective requiring 0 counts as done from the start.
        assertTrue(record(new Objective(CRAFTED, WITCH, 0)).isComplete());
    }
}
