package daldador.tithe.death;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import daldador.tithe.Tithe;
import daldador.tithe.TitheConfig;
import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.QuestGenerator;
import daldador.tithe.ritual.Homecoming;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;

/**
 * The three moments a player's fate turns on: when they die, when they respawn
 * dead, and when they next join the server.
 */
public final class DeathHandler {

    private DeathHandler() {
    }

    /**
     * One shared generator serves every quest roll. Rolls are not derived from the world seed.
     */
    private static final Random RANDOM = new Random();

    /** The player's own server. */
    private static MinecraftServer serverOf(ServerPlayer player) {
        return player.level().getServer();
    }

    /** Entry point on the death of any living entity; only players are handled. */
    public static void onDeath(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            onPlayerDeath(player);
        }
    }

    /**
     * Entry point from the respawn event. A dead respawn puts a player in
     * limbo back into spectator; one no longer in limbo is welcomed back to
     * their pending return point, if they have one.
     */
    public static void onRespawn(ServerPlayer player, boolean alive) {
        // A respawn with alive set is left alone. Only dead respawns enforce limbo or honour a
        // return.
        if (alive) {
            return;
        }
        enforceLimbo(player);
        TitheState state = TitheState.get(serverOf(player));
        if (!state.isInLimbo(player.getUUID())) {
            // The pending return is not cleared here. completeReturn is what forgets it.
            state.pendingReturn(player.getUUID()).ifPresent(point -> Homecoming.welcome(player, point));
        }
    }

    /** Entry point from the login event. */
    public static void onJoin(ServerPlayer player) {
        MinecraftServer server = serverOf(player);
        TitheState state = TitheState.get(server);
        // Joining registers the player, whether or not they are ever welcomed back.
        if (state.registerPlayer(player.getUUID())) {
            Tithe.LOGGER.info("Tithe: {} is new to this world", player.getGameProfile().name());
        }
        enforceLimbo(player);
        // The return runs later as a server task rather than inside the login event. That is why
        // honourReturn first checks that the player is still present.
        state.pendingReturn(player.getUUID()).ifPresent(point -> server.execute(() -> honourReturn(player, point)));
    }

    /**
     * Completes a pending return. This runs as a task on the server rather
     * than inside the login event itself.
     */
    private static void honourReturn(ServerPlayer player, ReturnPoint point) {
        if (player.isRemoved()) {
            return; // the player left before the task ran.
        }
        player.sendSystemMessage(
                Component.translatable("tithe.limbo.returned").withStyle(ChatFormatting.GREEN));
        Homecoming.welcome(player, point);
    }

    /** Forgets the player's pending return once it has been carried out. */
    public static void completeReturn(ServerPlayer player) {
        TitheState.get(serverOf(player)).clearPendingReturn(player.getUUID());
    }

    private static void onPlayerDeath(ServerPlayer player) {
        TitheState state = TitheState.get(serverOf(player));

        // A death while in limbo adds no record, journal, announcement or death count.
        if (state.isInLimbo(player.getUUID())) {
            // A player already in limbo rolls no new quest.
            return;
        }

        // The global toll and personal weight are read before putDeath and recordDeath run. The
        // roll therefore sees the world as it was before this death.
        DeathRecord record = QuestGenerator.generate(player.getUUID(), player.getGameProfile().name(),
                state.globalToll(),
                state.personalWeightOf(player.getUUID()),
                player.level().getGameTime(), RANDOM);
        state.putDeath(record);
        // Dying is joining, too.
        state.registerPlayer(player.getUUID());
        state.recordDeath(player.getUUID());

        dropJournal(player, record);
        announceDeath(player, record);

        // The wipe check runs only after this death is stored and counted.
        if (state.recomputeWipe()) {
            announceWipe(player);
        }

        Tithe.LOGGER.info("Tithe: {} died; quest rolled at difficulty {} ({} objectives, final tier: {})",
                record.playerName(), String.format("%.2f", record.difficulty()),
                record.objectives().size(), record.finalTier());
    }

    private static void dropJournal(ServerPlayer player, DeathRecord record) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The journal drops where the player died. Unlimited lifetime and invulnerability keep it
        // from despawning or being destroyed by damage.
        ItemStack journal = QuestJournalItem.bound(record.deathId());
        ItemEntity entity = new ItemEntity(level, player.getX(), player.getY(), player.getZ(), journal);
        entity.setUnlimitedLifetime();
        entity.setInvulnerable(true);
        level.addFreshEntity(entity);
    }

    /** Returning players are held in limbo: dead, spectating, waiting. */
    public static void enforceLimbo(ServerPlayer player) {
        TitheState state = TitheState.get(serverOf(player));
        if (!state.isInLimbo(player.getUUID())) {
            return;
        }
        if (player.gameMode() != GameType.SPECTATOR) {
            player.setGameMode(GameType.SPECTATOR);
        }
        player.sendSystemMessage(Component.translatable("tithe.limbo.waiting")
                .withStyle(ChatFormatting.DARK_PURPLE));
    }

    private static void announceDeath(ServerPlayer player, DeathRecord record) {
        if (!TitheConfig.announceDeaths()) {
            return;
        }
        BlockPos pos = player.blockPosition();
        // The false argument sends the message to chat rather than the action bar.
        serverOf(player).getPlayerList().broadcastSystemMessage(
                Component.translatable("tithe.death.announcement",
                        record.playerName(), pos.getX(), pos.getY(), pos.getZ())
                        .withStyle(ChatFormatting.GOLD),
                false);
    }

    private static void announceWipe(ServerPlayer player) {
        Tithe.LOGGER.warn("Tithe: every known player is in limbo -- the world has wiped");
        serverOf(player).getPlayerList().broadcastSystemMessage(
                Component.translatable("tithe.wipe.announcement")
                        .withStyle(ChatFormatting.DARK_RED),
                false);
    }
}
