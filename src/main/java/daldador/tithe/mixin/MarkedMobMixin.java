package daldador.tithe.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import daldador.tithe.marked.MarkedMob;

/**
 * Hooks vanilla mob spawning to tag Marked candidates, and on each server
 * tick resolves the roll and emits the particles of marked mobs.
 */
@Mixin(Mob.class)
public abstract class MarkedMobMixin {

    /** Tag eligible spawns as pending; see {@link MarkedMob#markPending}. */
    @Inject(method = "finalizeSpawn", at = @At("RETURN"))
    private void tithe$markSpawn(ServerLevelAccessor levelAccessor,
                               DifficultyInstance difficulty,
                               EntitySpawnReason reason,
                               SpawnGroupData groupData,
                               CallbackInfoReturnable<SpawnGroupData> cir) {
        // Only a tag is set here: the accessor is not necessarily a ServerLevel, and the roll
        // waits for the tick hook.
        MarkedMob.markPending((Mob) (Object) this, reason);
    }

    /** Resolves a pending mark, then emits particles for marked mobs. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void tithe$emitCharge(CallbackInfo ci) {
        Mob mob = (Mob) (Object) this;
        // Client-side mobs never resolve or emit.
        if (!(mob.level() instanceof ServerLevel level)) return;
        // Resolving first lets a mob marked on this tick emit its particles and show its beacon on
        // the same tick.
        MarkedMob.resolvePending(mob, level);
        MarkedMob.tierOf(mob).ifPresent(tier ->
                MarkedMob.emitParticles(mob, level, tier));
    }

}
