/*
 * A single quest goal: reach required of one type for one target id. withAdditionalProgress clamps
 * progress to required, and DeathRecord uses matches to route progress and isComplete to judge the
 * whole quest.
 */
package daldador.tithe.quest;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

public record Objective(ObjectiveType type, Identifier target, int required, int progress) {

    public static final Codec<Objective> CODEC = RecordCodecBuilder.create(i -> i.group(
            ObjectiveType.CODEC.fieldOf("type").forGetter(Objective::type),
            Identifier.CODEC.fieldOf("target").forGetter(Objective::target),
            Codec.INT.fieldOf("required").forGetter(Objective::required),
            Codec.INT.optionalFieldOf("progress", 0).forGetter(Objective::progress)
    ).apply(i, Objective::new));

    /**
     * New objectives start with zero progress.
     */
    public Objective(ObjectiveType type, Identifier target, int required) {
        this(type, target, required, 0);
    }

    public boolean isComplete() {
        return progress >= required;
    }

    public int remaining() {
        // Floors at zero in case a stored progress exceeds required.
        return Math.max(0, required - progress);
    }

    public Objective withAdditionalProgress(int amount) {
        if (amount <= 0) {
            return this;
        }
        // Clamped at required: with required 4, progress 3 and amount 5 the result is 4, not 8.
        return new Objective(type, target, required, Math.min(required, progress + amount));
    }

    public boolean matches(ObjectiveType candidateType, Identifier candidateTarget) {
        return type == candidateType && target.equals(candidateTarget);
    }
}
