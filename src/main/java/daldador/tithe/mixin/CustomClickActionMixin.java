/*
 * Runs after the server finishes its own handling of a custom click action. If the packet carries
 * the journal-bind id and comes from an in-game player, its payload is read as a death id in UUID
 * text form. The first quest journal found in the player's hands is then bound to that death and
 * opened. Any other id, a missing or malformed payload, or a death the saved state does not know
 * is ignored.
 */
package daldador.tithe.mixin;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.TitheState;

/** Binds the held quest journal to the death chosen by a custom click action. */
@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class CustomClickActionMixin {

    @Inject(method = "handleCustomClickAction", at = @At("TAIL"))
    private void tithe$handleBindJournal(ServerboundCustomClickActionPacket packet,
                                         CallbackInfo callback) {
        if (!packet.id().equals(QuestJournalItem.BIND_CLICK_ID)) return;
        // The hook sits on the base listener shared by every connection phase, so this check lets
        // through only the in-game listener, which is the one that carries a player.
        if (!((Object) this instanceof ServerGamePacketListenerImpl listener)) return;
        ServerPlayer player = listener.player;
        if (!(player.level() instanceof ServerLevel level)) return;

        parseDeathId(packet.payload()).ifPresent(deathId ->
                bind(player, level, deathId));
    }

    private static Optional<UUID> parseDeathId(
            Optional<Tag> payload) {
        // An empty payload becomes null here, which fails the type test, so missing and non-string
        // payloads both yield no death id.
        if (!(payload.orElse(null) instanceof StringTag tag)) return Optional.empty();
        try {
            // A malformed string makes fromString throw; catching it drops the click instead of
            // letting the exception escape packet handling.
            return Optional.of(UUID.fromString(tag.value()));
        } catch (IllegalArgumentException malformed) {
            return Optional.empty();
        }
    }

    private static void bind(ServerPlayer player, ServerLevel level,
                             UUID deathId) {
        // Only ever a death that really exists; anything else is noise.
        if (TitheState.get(level.getServer())
                .deathById(deathId).isEmpty()) return;
        // The main hand is checked before the off hand, and the return after the first match means
        // at most one journal is bound per click.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.getItemInHand(hand);
            if (held.is(TitheItems.QUEST_JOURNAL)) {
                QuestJournalItem.bind(held, deathId);
                QuestJournalItem.open(player, level, held, hand);
                return;
            }
        }
    }
}
