package daldador.tithe.ritual;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.TitheConfig;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.registry.TitheItems;
import daldador.tithe.state.TitheState;
import daldador.tithe.toll.TollFormula;

/**
 * Tributes a player can offer: Primal Cores lower their own personal weight,
 * Worldhearts also lower the shared global toll.
 */
public final class TributeRitual {
    private TributeRitual() {}

    /**
     * Consume one {@link TitheItems#PRIMAL_CORE} to lower the player's <i>own</i>
     * personal weight, and report the relief the next core would give.
     */
    public static Component offerCore(ServerPlayer player, MinecraftServer server) {
        TitheState state = TitheState.get(server);
        UUID uuid = player.getUUID();
        // The weight is checked before anything is consumed, so a player with no personal weight
        // keeps the core.
        if (state.personalWeightOf(uuid) <= 0.0D) {
            return Component
                .translatable("tithe.tribute.no_personal_weight")
                .withStyle(ChatFormatting.GRAY);
        }
        // Nothing in the state changes unless the whole amount could be taken. A failed consume
        // leaves both inventory and ledger untouched.
        if (!consume(player, TitheItems.PRIMAL_CORE, 1)) {
            return Component.translatable("tithe.tribute.insufficient").withStyle(ChatFormatting.RED);
        }
        // The weight is read on both sides of the record call, so the message shows the relief
        // this core actually gave.
        double before = state.personalWeightOf(uuid);
        state.recordCoreTribute(uuid);
        double after = state.personalWeightOf(uuid);
        Component done = Component
            .translatable("tithe.tribute.core_accepted", format(before - after), format(after))
            .withStyle(ChatFormatting.AQUA);
        // This uses the already incremented count, so it previews the core after this one.
        double next = TollFormula.nextCoreRelief(state.coreTributesOf(uuid));
        return Component.empty()
            .append(done)
            .append(Component.literal("\n"))
            .append(Component.translatable("tithe.tribute.core_next", format(next)).withStyle(ChatFormatting.DARK_AQUA));
    }

    /** Consume one {@link TitheItems#WORLDHEART} to thin the <i>world's</i> tithe. */
    public static Component offerWorldheart(ServerPlayer player, MinecraftServer server) {
        TitheState state = TitheState.get(server);
        // While any active death still needs a crafted Worldheart, the tribute is refused.
        if (someDeathNeedsWorldheart(state)) {
            return Component.translatable("tithe.tribute.worldheart_owed").withStyle(ChatFormatting.RED);
        }
        // Refuse the tribute when neither personal weight nor global toll is owed.
        boolean owes = state.personalWeightOf(player.getUUID()) > 0.0D || state.globalToll() > 0;
        if (!owes) {
            return Component.translatable("tithe.tribute.nothing_owed").withStyle(ChatFormatting.GRAY);
        }
        if (!consume(player, TitheItems.WORLDHEART, 1)) {
            return Component.translatable("tithe.tribute.insufficient").withStyle(ChatFormatting.RED);
        }
        double before = state.personalWeightOf(player.getUUID());
        state.recordWorldheartTribute(player.getUUID());
        double after = state.personalWeightOf(player.getUUID());
        if (TitheConfig.announceWorldheartTributes()) {
            server
                .getPlayerList()
                .broadcastSystemMessage(
                    Component
                        .translatable("tithe.tribute.worldheart_broadcast", player.getGameProfile().name(), state.globalToll())
                        .withStyle(ChatFormatting.AQUA),
                    false
                );
        }
        return Component
            .translatable("tithe.tribute.worldheart_accepted", format(before - after), format(after), state.globalToll())
            .withStyle(ChatFormatting.AQUA);
    }

    /** Whether any active death has an objective to craft a Worldheart. */
    private static boolean someDeathNeedsWorldheart(TitheState state) {
        Identifier worldheart = BuiltInRegistries.ITEM.getKey(TitheItems.WORLDHEART);
        return state
            .activeDeaths()
            .stream()
            .anyMatch(d -> d.needs(ObjectiveType.CRAFTED, worldheart));
    }

    private static String format(double weight) {
        // Rounds half up to two places, e.g. 0.125 gives "0.13". Uses the default locale, so the
        // decimal separator may be a comma.
        return String.format("%.2f", weight);
    }

    /** Take exactly {@code amount} of {@code item} from the player, or nothing at all. */
    private static boolean consume(ServerPlayer player, Item item, int amount) {
        Inventory inv = player.getInventory();
        int have = 0;
        // The first pass only counts. Removal starts only once the total across all slots covers
        // the amount, which keeps the take all-or-nothing.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(item)) have += stack.getCount();
        }
        if (have < amount) return false;
        int remaining = amount;
        // Slots are drained in index order, and the loop stops as soon as the amount is met. With
        // slots of 3 and 1 and an amount of 2, only the first slot drops to 1. An amount of zero
        // takes nothing and reports success.
        for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(item)) {
                int take = Math.min(stack.getCount(), remaining);
                stack.shrink(take);
                remaining -= take;
            }
        }
        return true;
    }
}
