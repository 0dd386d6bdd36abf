package daldador.tithe.ritual;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.TitheConfig;
import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.registry.TitheComponents;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;

/**
 * The tribute ritual. A courier offers items from their inventory at an altar; the
 * items are consumed, scored against the open objectives of a death, and - when the
 * last objective is met - the dead player is returned to the altar.
 */
public final class RevivalRitual
{
    private RevivalRitual() {}

    /**
     * Offers the courier's inventory to a death's open objectives.
     *
     * @return a status line for the courier.
     */
    public static Component offer(ServerPlayer courier, MinecraftServer server, UUID deathId, ReturnPoint altarAt)
    {
        TitheState state = TitheState.get(server);

        // A player who is dead themselves cannot pay tribute.
        if (state.isInLimbo(courier.getUUID()))
        {
            return Component.translatable("tithe.ritual.dead_cannot_offer").withStyle(ChatFormatting.RED);
        }
        if (state.isWiped())
        {
            return Component.translatable("tithe.ritual.world_wiped").withStyle(ChatFormatting.DARK_RED);
        }

        Optional<DeathRecord> found = state.deathById(deathId);
        if (found.isEmpty())
        {
            return Component.translatable("tithe.ritual.no_such_death").withStyle(ChatFormatting.RED);
        }
        DeathRecord record = found.get();

        int consumed = 0;
        // A copy, so the stored record is unchanged until updateDeath.
        List<Objective> updated = new ArrayList<>(record.objectives());
        for (int i = 0; i < updated.size(); i++)
        {
            Objective objective = updated.get(i);
            if (objective.isComplete())
            {
                continue;
            }
            // Objectives are served in list order, so a stack fitting two objectives pays the
            // first open one.
            int taken = consumeFor(courier, objective, record);
            if (taken > 0)
            {
                updated.set(i, objective.withAdditionalProgress(taken));
                consumed += taken;
            }
        }

        // If nothing was taken, the record is not rewritten.
        if (consumed == 0)
        {
            return Component.translatable("tithe.ritual.nothing_accepted").withStyle(ChatFormatting.GRAY);
        }

        // Same fields as before, with only the objective list replaced.
        DeathRecord progressed = new DeathRecord(
                record.deathId(), record.playerId(), record.playerName(), record.difficulty(), record.finalTier(),
                record.deathGameTime(), updated);
        state.updateDeath(progressed);

        // The status reports completed objectives against the total.
        if (!progressed.isComplete())
        {
            return Component.translatable("tithe.ritual.progress",
                    progressed.completedObjectiveCount(), progressed.objectives().size())
                    .withStyle(ChatFormatting.YELLOW);
        }

        // Only the offer that closes the last objective triggers the revival.
        return complete(courier, server, state, progressed, altarAt);
    }

    /**
     * Draws every stack that counts for an objective from the courier's inventory.
     *
     * @return how many were taken.
     */
    private static int consumeFor(ServerPlayer courier, Objective objective, DeathRecord record)
    {
        int wanted = objective.remaining();
        if (wanted <= 0)
        {
            return 0;
        }

        Inventory inventory = courier.getInventory();
        int taken = 0;
        // Stops once the objective is met. If 10 are wanted from stacks of 6 and 8, it takes 6,
        // then 4, leaving 4.
        for (int slot = 0; slot < inventory.getContainerSize() && taken < wanted; slot++)
        {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && qualifies(stack, objective, record))
            {
                int from = Math.min(stack.getCount(), wanted - taken);
                // Shrinks the inventory's own stack, so the items are gone from the courier.
                stack.shrink(from);
                taken += from;
            }
        }
        return taken;
    }

    /**
     * Whether a stack qualifies for an objective. Embers are matched by their stamped
     * components.
     */
    private static boolean qualifies(ItemStack stack, Objective objective, DeathRecord record)
    {
        if (objective.type() == ObjectiveType.SLAIN)
        {
            // Slain objectives are never paid with items.
            return false;
        }

        if (objective.type() == ObjectiveType.MOB_DROP)
        {
            // Only embers of this death, of the right kind.
            return stack.is(TitheItems.PRIMAL_EMBER)
                    && record.deathId().equals(stack.get(TitheComponents.DEATH_ID))
                    && matchesSource(stack, objective);
        }

        // A target missing from the item registry accepts nothing.
        Optional<Item> item = BuiltInRegistries.ITEM.getOptional(objective.target());
        // The target must name a registered item, and the stack must be that item.
        return item.isPresent() && stack.is(item.get());
    }

    private static boolean matchesSource(ItemStack stack, Objective objective)
    {
        // An ember with a source must match the objective's target mob.
        Identifier source = stack.get(TitheComponents.SOURCE_MOB);
        // An ember with no source serves any mob_drop objective.
        return source == null || source.equals(objective.target());
    }

    /** Every quest journal bound to this death releases its hold. */
    private static void releaseJournals(ServerPlayer courier, UUID deathId)
    {
        Inventory inventory = courier.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++)
        {
            ItemStack stack = inventory.getItem(slot);
            // Only journals whose bound death id equals this death are released.
            if (stack.is(TitheItems.QUEST_JOURNAL)
                    && QuestJournalItem.deathIdOf(stack)
                            .filter(deathId::equals).isPresent())
            {
                QuestJournalItem.release(stack);
            }
        }
    }

    /** Completes a death without its tribute being paid. */
    public static Component forceComplete(ServerPlayer operator, MinecraftServer server, DeathRecord record, ReturnPoint at)
    {
        // The operator stands in as courier, so their own journals for this death are released.
        return complete(operator, server, TitheState.get(server), record, at);
    }

    /**
     * Clears the death, releases the courier's journals for it, and returns the dead
     * player to the altar.
     */
    private static Component complete(ServerPlayer courier, MinecraftServer server, TitheState state,
            DeathRecord record, ReturnPoint altarAt)
    {
        // The death is cleared before the return is queued.
        state.clearDeath(record.playerId());
        releaseJournals(courier, record.deathId());
        state.recordRevival(record.playerId());

        // The return is queued whether or not the player is online.
        ServerPlayer revived = server.getPlayerList().getPlayer(record.playerId());
        state.queueReturn(record.playerId(), altarAt);

        if (revived != null)
        {
            // Online: the return plays out now.
            Homecoming.welcome(revived, altarAt);
        }
        else
        {
            // Offline: only the summons is shown; the queued return waits for them.
            ServerLevel level = server.getLevel(altarAt.dimension());
            // If the altar's dimension is missing, no summons is shown, but the return stays
            // queued.
            if (level != null)
            {
                Homecoming.summon(level, altarAt);
            }
        }

        if (TitheConfig.announceRevivals())
        {
            server.getPlayerList().broadcastSystemMessage(
                    Component.translatable("tithe.ritual.revived", record.playerName()).withStyle(ChatFormatting.GREEN),
                    false);
        }

        // The courier's reply says whether the revived player was online.
        return Component.translatable(revived != null ? "tithe.ritual.complete" : "tithe.ritual.complete_offline",
                record.playerName()).withStyle(ChatFormatting.GREEN);
    }
}
