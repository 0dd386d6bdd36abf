/*
 * Turns a right-click on the altar into a tribute ritual, on the server only. useItemOn picks the
 * ritual from the held stack. A Primal Core or a Worldheart goes to TributeRitual. A quest journal
 * that carries a death id goes to RevivalRitual, with a ReturnPoint one block above the altar in
 * the altar's dimension. Any other stack, or a journal without a death id, gets the default Block
 * behaviour, and whatever Component the chosen ritual returns is shown to the player.
 */
package daldador.tithe.block;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.ritual.RevivalRitual;
import daldador.tithe.ritual.TributeRitual;
import daldador.tithe.state.ReturnPoint;

/**
 * Where tribute is paid: a Primal Core or a Worldheart is offered as it is, and a quest journal
 * offers the courier's inventory to the death it is bound to.
 */
public class TributeAltarBlock extends Block {

    public TributeAltarBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // Rituals take the MinecraftServer, so on the client, or for a player that is not a
        // ServerPlayer, the default handling runs instead.
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer courier)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        Component reply;
        if (stack.is(TitheItems.PRIMAL_CORE)) {
            reply = TributeRitual.offerCore(courier, serverLevel.getServer());
        } else if (stack.is(TitheItems.WORLDHEART)) {
            reply = TributeRitual.offerWorldheart(courier, serverLevel.getServer());
        } else {
            // Only a journal can yield a death id; any other item, or a journal with none bound,
            // gives an empty Optional and falls through to the default below.
            Optional<UUID> deathId = stack.is(TitheItems.QUEST_JOURNAL)
                    ? QuestJournalItem.deathIdOf(stack) : Optional.empty();
            if (deathId.isEmpty()) {
                return super.useItemOn(stack, state, level, pos, player, hand, hit);
            }
            // The revived player stands on top of the altar.
            reply = RevivalRitual.offer(courier, serverLevel.getServer(), deathId.get(),
                    new ReturnPoint(level.dimension(), pos.above()));
        }
        // Each ritual branch ends here: its reply goes to the courier, and the use is reported as
        // handled on the server.
        courier.sendSystemMessage(reply);
        return InteractionResult.SUCCESS_SERVER;
    }
}
