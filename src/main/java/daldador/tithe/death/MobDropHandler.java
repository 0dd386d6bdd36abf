/*
 * Reacts to non-player deaths on the server and credits the kill only to a player who struck
 * directly or with a projectile they own. When any death is still active, it first adds one slay
 * credit to every death that wants this mob type. It then picks the earliest death in order that
 * wants a drop from this mob. A roll against the marked or ordinary chance decides whether an
 * ember bound to that death falls at the victim. Each exit path is reported through DropTrace.
 */
package daldador.tithe.death;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.TitheConfig;
import daldador.tithe.debug.DropTrace;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.marked.MarkedMob;
import daldador.tithe.marked.MarkedTier;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.state.TitheState;

/**
 * Watches every mob die and asks one question: was it killed for a player who
 * is still down there?
 *
 * Only kills carried out by a player, directly or with their own projectile,
 * are answered. Every decision is explained through DropTrace.
 */
public final class MobDropHandler {

    private MobDropHandler() {
    }

    /**
     * Player deaths are left alone here, and only mobs in a server level go on to be checked.
     */
    public static void onDeath(LivingEntity entity, DamageSource source) {
        if (entity instanceof ServerPlayer) {
            return;
        }
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        Optional<ServerPlayer> killer = killerOf(source);
        if (killer.isEmpty()) {
            // The message is built in a lambda, so the string is only assembled if DropTrace runs
            // the supplier.
            DropTrace.log(() -> describe(entity) + ": no credited killer (" + source.getMsgId()
                    + "). Environmental, trap and dispenser kills never pay out, by design.");
            return;
        }

        onMobKilled(level, entity, killer.get());
    }

    private static String describe(LivingEntity entity) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())
                + (MarkedMob.isMarked(entity) ? " (Marked)" : "");
    }

    /** Who the kill is credited to: the player, or whatever they threw. */
    private static Optional<ServerPlayer> killerOf(DamageSource source) {
        // getEntity is who the kill is credited to and getDirectEntity is what landed the hit. An
        // arrow fired by a skeleton, or one owned by a different player, yields no killer.
        Entity attacker = source.getEntity();
        Entity direct = source.getDirectEntity();
        if (attacker instanceof ServerPlayer player) {
            if (direct == player) {
                return Optional.of(player);
            }
            if (direct instanceof Projectile projectile && projectile.getOwner() == player) {
                return Optional.of(player);
            }
        }
        return Optional.empty();
    }

    private static void onMobKilled(ServerLevel level, LivingEntity victim, ServerPlayer killer) {
        TitheState state = TitheState.get(level.getServer());
        if (!state.hasAnyActiveDeath()) {
            // With no active death there is nothing to credit or drop for.
            DropTrace.log(() -> describe(victim)
                    + ": nobody is in limbo, so there is no death for an ember to be charged by.");
            return;
        }

        Identifier victimId = BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType());
        // Slay credit is given before the drop lookup and does not depend on the roll, so it
        // happens even when no ember drops.
        creditSlain(state, victimId);

        // The drop goes to the first death, in order, that asks for this mob.
        Optional<DeathRecord> target = state.deathsInOrder().stream()
                .filter(record -> record.needs(ObjectiveType.MOB_DROP, victimId))
                .findFirst();
        if (target.isEmpty()) {
            DropTrace.log(() -> describe(victim) + ": killed by " + killer.getGameProfile().name()
                    + ", but no outstanding death is waiting on this creature.");
            return;
        }

        Optional<MarkedTier> tier = MarkedMob.tierOf(victim);
        // Marked mobs use the marked chance and others use the ordinary one. With the default
        // 0.015, a roll of 0.010 drops and a roll of 0.020 does not.
        float chance = tier.isPresent() ? TitheConfig.markedMobDropChance() : TitheConfig.ordinaryMobDropChance();
        float roll = level.getRandom().nextFloat();
        // nextFloat lies in [0, 1), so a chance of 0 never drops and a chance of 1 always drops.
        if (roll >= chance) {
            DropTrace.log(() -> describe(victim) + ": credited kill for "
                    + target.get().playerName() + "'s death, but the drop roll failed ("
                    + roll + " >= " + chance + ").");
            return;
        }
        // A marked victim drops its tier's ember count, and an unmarked victim drops exactly one.
        int count = tier.map(MarkedTier::emberDrops).orElse(1);
        DropTrace.log(() -> describe(victim) + ": " + count + " ember(s) for "
                + target.get().playerName() + "'s death (roll " + roll + " < " + chance + ").");
        dropEmber(level, victim, victimId, target.get(), count);
    }

    /** Credits the kill to every death with a slay objective for this mob. */
    private static void creditSlain(TitheState state, Identifier victimId) {
        // Each death that needs this mob gains one unit of progress. The lambda logs the record
        // from before the update, since withProgress yields a replacement that updateDeath stores.
        for (DeathRecord record : state.deathsInOrder()) {
            if (!record.needs(ObjectiveType.SLAIN, victimId)) {
                continue;
            }
            state.updateDeath(record.withProgress(ObjectiveType.SLAIN, victimId, 1));
            DropTrace.log(() -> victimId + ": slay objective credited to "
                    + record.playerName() + "'s death, with nothing dropped -- the deed cannot be carried.");
        }
    }

    private static void dropEmber(ServerLevel level, LivingEntity victim, Identifier victimId,
            DeathRecord record, int count) {
        // The ember stack is tied to the chosen death and the victim's type, so it counts toward
        // that death's objective.
        ItemStack ember = PrimalEmberItem.of(record.deathId(), victimId, count);
        ItemEntity entity = new ItemEntity(level, victim.getX(), victim.getY(), victim.getZ(), ember);
        level.addFreshEntity(entity);
    }
}
