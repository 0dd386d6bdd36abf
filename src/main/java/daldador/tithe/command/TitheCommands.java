/*
 * Builds the Brigadier tree for the /tithe command: a public version readout, a gamemaster-only
 * admin branch, and a debug branch taken from TitheDebugCommands. Each admin executor fetches the
 * shared TitheState from the running server, reads or changes it, and replies through the command
 * source; changing actions pass true to sendSuccess so the reply is also logged to other
 * operators, while readers pass false. Profile arguments go through single, which insists on
 * exactly one match. Readers lay out rows with line and show doubles through format. The manual
 * levers (revive, reroll, grant, reset, set) all act on DeathRecords held in that state.
 */
package daldador.tithe.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import daldador.tithe.Tithe;
import daldador.tithe.item.PrimalEmberItem;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.ObjectiveType;
import daldador.tithe.quest.QuestGenerator;
import daldador.tithe.ritual.RevivalRitual;
import daldador.tithe.state.ReturnPoint;
import daldador.tithe.state.TitheState;
import daldador.tithe.toll.TollFormula;

/**
 * Static holder for the command tree and its executors; the private constructor keeps it from
 * being instantiated.
 */
public final class TitheCommands {

    private TitheCommands() { }

    /**
     * Shared random source, used only when rerolling a quest so QuestGenerator can draw a fresh
     * set of objectives.
     */
    private static final Random RANDOM = new Random();

    /**
     * Root node "tithe"; the caller must register the returned builder with the dispatcher for any
     * of the subcommands to exist.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.literal("tithe")
                .then(version())
                .then(adminBranch())
                .then(TitheDebugCommands.branch());
    }

    /**
     * Reads the mod's version string from the Fabric loader metadata and shows "unknown" when no
     * container is found for Tithe.MOD_ID; it returns 1 in both cases and is open to every source
     * because it sits outside the admin branch.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> version() {
        return Commands.literal("version")
                .executes(context -> {
                    String version = FabricLoader.getInstance()
                            .getModContainer(Tithe.MOD_ID)
                            .map(container -> container.getMetadata().getVersion().getFriendlyString())
                            .orElse("unknown");
                    context.getSource().sendSuccess(
                            () -> Component.literal("Tithe " + version).withStyle(ChatFormatting.GOLD), false);
                    return 1;
                });
    }

    /**
     * The permission requirement sits on the "admin" node, so every subcommand beneath it inherits
     * the gamemaster level. "set toll" takes only a number, while the per-player counters share
     * the playerSetter shape. "reset" only executes under the extra literal "confirm", so typing
     * "reset" alone matches no executable node and runs nothing.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> adminBranch() {
        return Commands.literal("admin")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("stats")
                        .executes(context -> worldStats(context.getSource()))
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                .executes(context -> playerStats(context.getSource(),
                                        single(context, "target")))))
                .then(Commands.literal("deaths")
                        .executes(context -> listDeaths(context.getSource()))
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                .executes(context -> deathDetail(context.getSource(),
                                        single(context, "target")))))
                .then(Commands.literal("set")
                        .then(Commands.literal("toll")
                                .then(amount("value", context -> setToll(context.getSource(),
                                        IntegerArgumentType.getInteger(context, "value")))))
                        .then(playerSetter("revivals",
                                (state, id, value) -> state.setRevivals(id, value)))
                        .then(playerSetter("deaths",
                                (state, id, value) -> state.setDeaths(id, value)))
                        .then(playerSetter("cores",
                                (state, id, value) -> state.setCoreTributes(id, value)))
                        .then(playerSetter("worldhearts",
                                (state, id, value) -> state.setWorldheartTributes(id, value))))
                .then(Commands.literal("known")
                        .then(Commands.literal("list")
                                .executes(context -> listKnown(context.getSource())))
                        .then(Commands.literal("add")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(context -> addKnown(context.getSource(),
                                                single(context, "target")))))
                        .then(Commands.literal("forget")
                                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                        .executes(context -> forgetKnown(context.getSource(),
                                                single(context, "target"))))))
                .then(Commands.literal("grant")
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(context -> grant(context.getSource(),
                                        EntityArgument.getPlayer(context, "target")))))
                .then(Commands.literal("revive")
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                .executes(context -> revive(context.getSource(),
                                        single(context, "target")))))
                .then(Commands.literal("reroll")
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                .executes(context -> reroll(context.getSource(),
                                        single(context, "target")))))
                .then(Commands.literal("reset")
                        .then(Commands.literal("confirm")
                                .executes(context -> reset(context.getSource()))));
    }

    /**
     * Builds "<name> <target> <value>", runs the given setter on the state, and then reads
     * personalWeightOf back after the write. The reply therefore shows the weight as recomputed
     * from the new counter, for example "<player>: deaths set to 3. Weight is now 1.50.".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> playerSetter(String name, Setter setter) {
        return Commands.literal(name).then(Commands.argument("target", GameProfileArgument.gameProfile())
                .then(amount("value", context -> {
                    CommandSourceStack source = context.getSource();
                    NameAndId target = single(context, "target");
                    int value = IntegerArgumentType.getInteger(context, "value");
                    TitheState state = TitheState.get(source.getServer());
                    setter.apply(state, target.id(), value);
                    source.sendSuccess(() -> Component.literal(
                            target.name() + ": " + name + " set to " + value
                                    + ". Weight is now " + format(state.personalWeightOf(target.id())) + ".")
                            .withStyle(ChatFormatting.GOLD), true);
                    return 1;
                })));
    }

    /**
     * The integer argument has a minimum of 0, so the parser rejects negative input before the
     * action runs; every use of amount in this class relies on this.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> amount(
            String name, Command<CommandSourceStack> action) {
        return Commands.argument(name, IntegerArgumentType.integer(0)).executes(action);
    }

    /**
     * Resolves exactly one target.
     */
    static NameAndId single(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        // A selector such as @a can resolve to several profiles, and an unknown name to none; both
        // cases throw the same unknown-player error rather than picking one.
        Collection<NameAndId> profiles = GameProfileArgument.getGameProfiles(context, name);
        if (profiles.size() != 1) {
            throw GameProfileArgument.ERROR_UNKNOWN_PLAYER.create();
        }
        return profiles.iterator().next();
    }

    // --- Readers ----------------------------------------------------------

    private static int worldStats(CommandSourceStack source) {
        // Prints a bold header, the world toll, the limbo count and the wipe flag, then one gray
        // row per waiting record in the order deathsInOrder gives. It returns 1 even when nobody
        // is waiting.
        TitheState state = TitheState.get(source.getServer());
        List<DeathRecord> waiting = state.deathsInOrder();
        source.sendSuccess(() -> Component.literal("Tithe ledger").withStyle(
                ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        line(source, "World toll", String.valueOf(state.globalToll()));
        line(source, "Waiting in limbo", String.valueOf(waiting.size()));
        line(source, "Wiped", state.isWiped() ? "yes" : "no");
        for (DeathRecord record : waiting) {
            source.sendSuccess(() -> Component.literal("  "
                            + record.playerName() + " (" + record.completedObjectiveCount() + "/"
                            + record.objectives().size() + " paid, difficulty "
                            + format(record.difficulty()) + ")")
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return 1;
    }

    /**
     * Every value is read fresh from the state for the target's UUID, so this works for offline
     * profiles too. The core relief shown next to the spent cores is computed by TollFormula from
     * that count, and "Next death would cost" is whatever difficultyFor reports right now.
     */
    private static int playerStats(CommandSourceStack source, NameAndId target) {
        TitheState state = TitheState.get(source.getServer());
        UUID id = target.id();
        source.sendSuccess(() -> Component.literal(target.name()).withStyle(
                ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        line(source, "Deaths", String.valueOf(state.deathsOf(id)));
        line(source, "Revivals", String.valueOf(state.revivalsOf(id)));
        line(source, "Cores spent", state.coreTributesOf(id) + " (relief "
                + format(TollFormula.coreRelief(state.coreTributesOf(id))) + ")");
        line(source, "Worldhearts spent", String.valueOf(state.worldheartTributesOf(id)));
        line(source, "Personal weight", format(state.personalWeightOf(id)));
        line(source, "Next death would cost", format(state.difficultyFor(id)));
        line(source, "In limbo", state.isInLimbo(id) ? "yes" : "no");
        line(source, "Owed a return", state.pendingReturn(id).isPresent() ? "yes" : "no");
        return 1;
    }

    /**
     * Returns the number of waiting records, or 0 when there are none, so the command result
     * reflects how many players are in limbo.
     */
    private static int listDeaths(CommandSourceStack source) {
        TitheState state = TitheState.get(source.getServer());
        List<DeathRecord> waiting = state.deathsInOrder();
        if (waiting.isEmpty()) {
            source.sendSuccess(() -> Component.literal("Nobody is waiting.")
                    .withStyle(ChatFormatting.GRAY), false);
            return 0;
        }
        long now = source.getServer().overworld().getGameTime();
        for (DeathRecord record : waiting) {
            // Game time is in ticks, at 20 per second; integer division truncates. For example,
            // 7,300 elapsed ticks give 365 seconds and then 6 minutes. Math.max clamps the result
            // to 0 if the record's time is later than the overworld's current time.
            long minutes = Math.max(0L, (now - record.deathGameTime()) / 20L / 60L);
            source.sendSuccess(() -> Component.literal(record.playerName() + ": "
                            + record.completedObjectiveCount() + "/" + record.objectives().size()
                            + " paid, difficulty " + format(record.difficulty())
                            + (record.finalTier() ? ", final tier" : "")
                            + ", waiting " + minutes + " min")
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return waiting.size();
    }

    /**
     * Fails with 0 when the target has no death record. Otherwise it prints the difficulty, and
     * the final-tier mark when set, followed by one row per objective: dark green once complete,
     * gray while still open.
     */
    private static int deathDetail(CommandSourceStack source, NameAndId target) {
        TitheState state = TitheState.get(source.getServer());
        Optional<DeathRecord> found = state.deathOf(target.id());
        if (found.isEmpty()) {
            source.sendFailure(Component.literal(target.name() + " is not waiting in limbo."));
            return 0;
        }
        DeathRecord record = found.get();
        source.sendSuccess(() -> Component.literal(record.playerName()
                        + ", difficulty " + format(record.difficulty())
                        + (record.finalTier() ? " (final tier)" : ""))
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        for (Objective objective : record.objectives()) {
            ChatFormatting colour = objective.isComplete()
                    ? ChatFormatting.DARK_GREEN : ChatFormatting.GRAY;
            source.sendSuccess(() -> Component.literal("  "
                            + objective.type().getSerializedName() + " " + objective.target()
                            + "  " + objective.progress() + "/" + objective.required())
                    .withStyle(colour), false);
        }
        return 1;
    }

    /**
     * Returns the number of known players, or 0 when the set is empty. Each entry is named through
     * nameOf and is coloured red when that player is currently in limbo.
     */
    private static int listKnown(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        TitheState state = TitheState.get(server);
        Set<UUID> known = state.knownPlayers();
        source.sendSuccess(() -> Component.literal("Known players (" + known.size() + ")")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        if (known.isEmpty()) {
            source.sendSuccess(() -> Component.literal(
                            "  Nobody. A wipe cannot fire in an empty world.")
                    .withStyle(ChatFormatting.GRAY), false);
            return 0;
        }
        for (UUID playerId : known) {
            boolean inLimbo = state.isInLimbo(playerId);
            source.sendSuccess(() -> Component.literal("  "
                            + nameOf(server, state, playerId)
                            + (inLimbo ? " (in limbo)" : ""))
                    .withStyle(inLimbo ? ChatFormatting.RED : ChatFormatting.WHITE), false);
        }
        line(source, "Wiped", state.isWiped() ? "yes" : "no");
        return known.size();
    }

    private static int addKnown(CommandSourceStack source, NameAndId target) {
        TitheState state = TitheState.get(source.getServer());
        // registerPlayer reports false when the UUID was already in the set, which becomes a
        // failure with result 0. The note about a broken wipe is only added when the state no
        // longer reads as wiped after registering.
        if (!state.registerPlayer(target.id())) {
            source.sendFailure(Component.literal(target.name() + " was already known."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal(target.name() + " registered as known. "
                        + (state.isWiped() ? "" : "Any wipe has been broken by the new arrival."))
                .withStyle(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int forgetKnown(CommandSourceStack source, NameAndId target) {
        TitheState state = TitheState.get(source.getServer());
        // forgetPlayer returning false means the UUID was never known; nothing changes and the
        // command fails with 0.
        if (!state.forgetPlayer(target.id())) {
            source.sendFailure(Component.literal(target.name() + " was not known here."));
            return 0;
        }
        // Forgetting a player can leave the world wiped, so recompute now.
        boolean nowWiped = state.recomputeWipe();
        source.sendSuccess(() -> Component.literal(target.name()
                        + " forgotten. They will count as a stranger on their next login"
                        + (nowWiped ? ", and the world now reads as wiped." : ".")
                        + " Their toll history is untouched.")
                .withStyle(ChatFormatting.GOLD), true);
        return 1;
    }

    /**
     * Prefers the live profile name of an online player, then the name stored in that player's
     * death record, and finally the raw UUID string for an offline player with no record.
     */
    private static String nameOf(MinecraftServer server, TitheState state, UUID playerId) {
        ServerPlayer online = server.getPlayerList().getPlayer(playerId);
        if (online != null) {
            return online.getGameProfile().name();
        }
        return state.deathOf(playerId).map(DeathRecord::playerName)
                .orElse(playerId.toString());
    }

    /**
     * Shared row layout with a gray label and a white value, always sent without logging to other
     * operators.
     */
    static void line(CommandSourceStack source, String label, String value) {
        source.sendSuccess(() -> Component.literal("  " + label + ": ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(ChatFormatting.WHITE)), false);
    }

    /** Two decimals. */
    static String format(double value) {
        // String.format uses the default locale, so 1.5 becomes "1.50" here but may show a comma
        // as the decimal separator under other locales.
        return String.format("%.2f", value);
    }

    // --- Manual levers ----------------------------------------------------

    /**
     * Completes the player's revival, returning them to the operator's position.
     */
    private static int revive(CommandSourceStack source, NameAndId target)
            throws CommandSyntaxException {
        // The caller must be a player, since getPlayerOrException throws for the console. The
        // return point is the operator's own dimension and block position.
        ServerPlayer operator = source.getPlayerOrException();
        MinecraftServer server = source.getServer();
        TitheState state = TitheState.get(server);
        Optional<DeathRecord> found = state.deathOf(target.id());
        if (found.isEmpty()) {
            source.sendFailure(Component.literal(target.name() + " is not waiting in limbo."));
            return 0;
        }
        BlockPos pos = operator.blockPosition();
        ReturnPoint here = new ReturnPoint(operator.level().dimension(), pos);
        // RevivalRitual carries out the revival and supplies the message, which is echoed
        // unchanged and logged.
        Component result = RevivalRitual.forceComplete(operator, server, found.get(), here);
        source.sendSuccess(() -> result, true);
        return 1;
    }

    /**
     * Rerolls the quest of a player waiting in limbo.
     */
    private static int reroll(CommandSourceStack source, NameAndId target) {
        // Fails with 0 when the target has no death record in limbo.
        TitheState state = TitheState.get(source.getServer());
        Optional<DeathRecord> found = state.deathOf(target.id());
        if (found.isEmpty()) {
            source.sendFailure(Component.literal(target.name() + " is not waiting in limbo."));
            return 0;
        }
        // QuestGenerator returns a new record rather than editing the stored one, so it has to be
        // written back through updateDeath or the reroll is lost.
        DeathRecord rerolled = QuestGenerator.reroll(found.get(), RANDOM);
        state.updateDeath(rerolled);
        source.sendSuccess(() -> Component.literal("Rerolled "
                        + rerolled.playerName() + "'s quest at difficulty "
                        + format(rerolled.difficulty()) + ". Their journal and any embers"
                        + " already earned are still valid.")
                .withStyle(ChatFormatting.GOLD), true);
        return 1;
    }

    /**
     * Releases and clears every waiting player, then returns 1 regardless of how many were
     * released.
     */
    private static int reset(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        TitheState state = TitheState.get(server);
        int released = 0;
        // The loop has to run before clearAll, because afterwards deathsInOrder no longer holds
        // the waiting records. Only online players get survival mode and full health here; offline
        // ones are cleared from the ledger without either change.
        for (DeathRecord record : state.deathsInOrder()) {
            ServerPlayer player = server.getPlayerList().getPlayer(record.playerId());
            if (player != null) {
                player.setGameMode(GameType.SURVIVAL);
                player.setHealth(player.getMaxHealth());
                released++;
            }
        }
        state.clearAll();
        // A copy is needed because the lambda can only capture an effectively final variable, and
        // released is changed inside the loop.
        int freed = released;
        source.sendSuccess(() -> Component.literal("Tithe ledger reset. " + freed
                        + " player(s) released from limbo. Anyone waiting who is offline"
                        + " will need their game mode set by hand when they return.")
                .withStyle(ChatFormatting.RED), true);
        return 1;
    }

    /**
     * Writes the world toll directly. The value is never negative because the amount argument has
     * a minimum of 0.
     */
    private static int setToll(CommandSourceStack source, int value) {
        TitheState state = TitheState.get(source.getServer());
        state.setGlobalToll(value);
        source.sendSuccess(() -> Component.literal("World toll set to " + value)
                .withStyle(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int grant(CommandSourceStack source, ServerPlayer target)
            throws CommandSyntaxException {
        // The caller must be a player, because item tribute is placed in the caller's own
        // inventory. The target must be an online player, since EntityArgument.player only
        // resolves entities.
        ServerPlayer courier = source.getPlayerOrException();
        TitheState state = TitheState.get(source.getServer());
        Optional<DeathRecord> found = state.deathOf(target.getUUID());
        if (found.isEmpty()) {
            source.sendFailure(Component.literal(target.getGameProfile().name()
                    + " is not waiting in limbo."));
            return 0;
        }
        DeathRecord record = found.get();
        // Walks the objectives of the record as it was read at the start and skips any that are
        // already complete. The command returns 1 even when every objective was complete and
        // nothing was granted.
        int stacksGiven = 0;
        int slaysCredited = 0;
        for (Objective objective : record.objectives()) {
            if (objective.isComplete()) {
                continue;
            }
            if (objective.type() == ObjectiveType.SLAIN) {
                // SLAIN progresses by kills, not items, so its progress is credited directly.
                state.updateDeath(state.deathOf(target.getUUID()).orElse(record)
                        .withProgress(ObjectiveType.SLAIN, objective.target(), objective.remaining()));
                slaysCredited++;
                continue;
            }
            // Every non-SLAIN objective yields one stack sized to whatever is still missing,
            // handed to the caller, who then has to deliver it.
            give(courier, objective, record);
            stacksGiven++;
        }
        // Copied into new locals so the reply lambda can capture values that the loop no longer
        // changes.
        int items = stacksGiven;
        int slays = slaysCredited;
        source.sendSuccess(() -> Component.literal("Granted tribute for "
                        + record.playerName() + ": " + items + " objective(s) as items, "
                        + slays + " slay(s) credited directly.")
                .withStyle(ChatFormatting.GOLD), true);
        return 1;
    }

    private static void give(ServerPlayer courier,
                             Objective objective, DeathRecord record) {
        // The stack covers only the outstanding amount. For example, an objective needing 10 with
        // 4 already done yields 6.
        int amount = objective.remaining();
        // MOB_DROP objectives get a PrimalEmberItem tied to this death's id and the objective
        // target; all other types get the plain registry item named by the target.
        ItemStack stack = objective.type() == ObjectiveType.MOB_DROP
                ? PrimalEmberItem.of(record.deathId(), objective.target(), amount)
                : new ItemStack(
                  BuiltInRegistries.ITEM.getValue(objective.target()), amount);
        // If the inventory cannot take the stack, it is dropped at the caller's position so the
        // tribute is not lost.
        if (!courier.getInventory().add(stack)) {
            courier.drop(stack, false);
        }
    }

    /**
     * Lets playerSetter reuse one command shape for the revivals, deaths, cores and worldhearts
     * counters by passing the matching TitheState setter.
     */
    private interface Setter {
        void apply(TitheState state, UUID playerId, int value);
    }
}
