/*
 * Holds one death's quest as an immutable record: who died, the difficulty it was rolled at,
 * whether it is the final tier, and the objectives that must all be met. Progress is never written
 * in place. withProgress copies the objective list, swaps in one advanced objective and builds a
 * new record, so callers must keep the returned value. CODEC stores the record and defaults
 * final_tier to false and death_game_time to 0 when they are absent.
 */
package daldador.tithe.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

public record DeathRecord(
        UUID deathId,
        UUID playerId,
        String playerName,
        double difficulty,
        boolean finalTier,
        long deathGameTime,
        List<Objective> objectives) {

    public static final Codec<DeathRecord> CODEC = RecordCodecBuilder.create(i -> i.group(
            UUIDUtil.CODEC.fieldOf("death_id").forGetter(DeathRecord::deathId),
            UUIDUtil.CODEC.fieldOf("player_id").forGetter(DeathRecord::playerId),
            Codec.STRING.fieldOf("player_name").forGetter(DeathRecord::playerName),
            Codec.DOUBLE.fieldOf("difficulty").forGetter(DeathRecord::difficulty),
            Codec.BOOL.optionalFieldOf("final_tier", false).forGetter(DeathRecord::finalTier),
            Codec.LONG.optionalFieldOf("death_game_time", 0L).forGetter(DeathRecord::deathGameTime),
            Objective.CODEC.listOf().fieldOf("objectives").forGetter(DeathRecord::objectives)
    ).apply(i, DeathRecord::new));

    /**
     * The copy leaves this record holding an unmodifiable list that later changes to the caller's
     * list cannot reach; List.copyOf also rejects a null list or null entries.
     */
    public DeathRecord {
        objectives = List.copyOf(objectives);
    }

    /**
     * An empty objective list counts as complete, since allMatch is true on an empty stream.
     */
    public boolean isComplete() {
        return objectives.stream().allMatch(Objective::isComplete);
    }

    public int completedObjectiveCount() {
        return (int) objectives.stream().filter(Objective::isComplete).count();
    }

    /**
     * Credit {@code amount} progress toward the first matching, unfinished objective.
     * Returns {@code this} unchanged when nothing matched.
     */
    public DeathRecord withProgress(ObjectiveType type, Identifier target, int amount) {
        if (amount <= 0) {
            return this;
        }
        List<Objective> updated = new ArrayList<>(objectives);
        // Only the first matching, unfinished objective gets the amount, and any excess is dropped
        // by Objective's clamp rather than carried to a later duplicate; e.g. two SLAIN objectives
        // for one target each needing 3, the first at 2, amount 5: the first becomes 3 and the
        // second stays 0.
        for (int i = 0; i < updated.size(); i++) {
            Objective objective = updated.get(i);
            if (objective.matches(type, target) && !objective.isComplete()) {
                updated.set(i, objective.withAdditionalProgress(amount));
                return new DeathRecord(deathId, playerId, playerName, difficulty, finalTier, deathGameTime,
                        updated);
            }
        }
        return this;
    }

    /** True when this record still wants {@code target} of {@code type}. */
    public boolean needs(ObjectiveType type, Identifier target) {
        // Uses the same test as withProgress, so true here means a positive withProgress call for
        // this type and target would return a changed record.
        return objectives.stream().anyMatch(o -> o.matches(type, target) && !o.isComplete());
    }
}
