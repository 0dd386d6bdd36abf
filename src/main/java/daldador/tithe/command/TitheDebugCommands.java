/*
 * Builds the operator-only `/tithe debug` command subtree and the handlers its branches call. The
 * forecast and preview branches feed numbers into TollFormula and QuestGenerator and print the
 * results. The marked and mark branches report on MarkedMob spawning or apply a tier to an
 * existing mob, and trace reads or flips the DropTrace switch. The bind branch hands the operator
 * a journal tied to a player's pending death, and drops simulates the ordinary drop roll. One
 * shared Random serves preview and drops, and each handler's return value is a count or a 0/1 flag
 * that becomes the command result.
 */
package daldador.tithe.command;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

import daldador.tithe.TitheConfig;
import daldador.tithe.debug.DropTrace;
import daldador.tithe.item.QuestJournalItem;
import daldador.tithe.marked.MarkedMob;
import daldador.tithe.marked.MarkedTier;
import daldador.tithe.quest.DeathRecord;
import daldador.tithe.quest.Objective;
import daldador.tithe.quest.QuestGenerator;
import daldador.tithe.state.TitheState;
import daldador.tithe.toll.TollFormula;

/**
 * Operator tooling: {@code /tithe debug}.
 *
 * <p>These make the formulas and tier odds legible in plain chat. They live behind
 * {@code Commands.LEVEL_GAMEMASTERS}.
 */
public final class TitheDebugCommands {

	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private TitheDebugCommands() {
	}

	/**
	 * Unseeded, so repeated preview or drops runs give different samples.
	 */
	private static final Random RANDOM = new Random();

	/** The biggest sample one command will roll. */
	private static final int MAX_DROP_TRIALS = 1_000_000;

	/**
	 * The permission check sits on the "debug" literal, so it gates every branch beneath it. A
	 * bare "mark <target>" falls back to ENERGIZED, the same as "mark <target> energized". The
	 * trials argument is capped at 1..MAX_DROP_TRIALS by its argument type, which bounds the loop
	 * in drops.
	 */
	static LiteralArgumentBuilder<CommandSourceStack> branch() {
		return Commands.literal("debug")
				.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(forecast())
				.then(Commands.literal("preview")
						.then(Commands.argument("difficulty", DoubleArgumentType.doubleArg(0))
								.executes(c -> preview(c.getSource(),
										DoubleArgumentType.getDouble(c, "difficulty")))))
				.then(Commands.literal("marked")
						.executes(c -> markedStatus(c.getSource())))
				.then(Commands.literal("mark")
						.then(Commands.argument("target", EntityArgument.entity())
								.executes(c -> mark(c.getSource(), EntityArgument.getEntity(c, "target"),
										MarkedTier.ENERGIZED))
								.then(Commands.literal("energized")
										.executes(c -> mark(c.getSource(),
												EntityArgument.getEntity(c, "target"), MarkedTier.ENERGIZED)))
								.then(Commands.literal("charged")
										.executes(c -> mark(c.getSource(),
												EntityArgument.getEntity(c, "target"), MarkedTier.CHARGED)))))
				.then(Commands.literal("trace")
						.executes(c -> traceStatus(c.getSource()))
						.then(Commands.literal("on")
								.executes(c -> trace(c.getSource(), true)))
						.then(Commands.literal("off")
								.executes(c -> trace(c.getSource(), false))))
				.then(Commands.literal("bind")
						.then(Commands.argument("target", GameProfileArgument.gameProfile())
								.executes(c -> bind(c.getSource(), TitheCommands.single(c, "target")))))
				.then(Commands.literal("drops")
						.then(Commands.argument("trials", IntegerArgumentType.integer(1, MAX_DROP_TRIALS))
								.executes(c -> drops(c.getSource(),
										IntegerArgumentType.getInteger(c, "trials")))));
	}

	/**
	 * Toll and revivals are required, while cores and worldhearts are optional and default to 0.
	 * Worldhearts can only follow cores, so "forecast 10 2 0 1" is the way to give worldhearts
	 * alone.
	 */
	private static LiteralArgumentBuilder<CommandSourceStack> forecast() {
		return Commands.literal("forecast")
				.then(Commands.argument("toll", IntegerArgumentType.integer(0))
						.then(Commands.argument("revivals", IntegerArgumentType.integer(0))
								.executes(c -> forecast(c, 0, 0))
								.then(Commands.argument("cores", IntegerArgumentType.integer(0))
										.executes(c -> forecast(c, IntegerArgumentType.getInteger(c, "cores"), 0))
										.then(Commands.argument("worldhearts", IntegerArgumentType.integer(0))
												.executes(c -> forecast(c,
														IntegerArgumentType.getInteger(c, "cores"),
														IntegerArgumentType.getInteger(c, "worldhearts")))))));
	}

	/**
	 * Revivals, cores and worldhearts combine into a personal weight, and toll with that weight
	 * gives the difficulty; the final-tier flag and every objective count come from that
	 * difficulty. For example, "forecast 10 2" arrives here with cores 0 and worldhearts 0.
	 */
	private static int forecast(CommandContext<CommandSourceStack> c, int cores, int worldhearts) {
		CommandSourceStack source = c.getSource();
		int toll = IntegerArgumentType.getInteger(c, "toll");
		int revivals = IntegerArgumentType.getInteger(c, "revivals");
		double weight = TollFormula.personalWeight(revivals, cores, worldhearts);
		double difficulty = TollFormula.difficulty(toll, weight);
		boolean finalTier = TollFormula.isFinalTier(difficulty);

		source.sendSuccess(() -> Component.literal("Forecast (nothing was changed)")
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
		TitheCommands.line(source, "Inputs", "toll " + toll + ", revivals " + revivals
				+ ", cores " + cores + ", worldhearts " + worldhearts);
		// Shows the relief at the given core count next to what one more core would add on top of
		// it.
		TitheCommands.line(source, "Core relief", TitheCommands.format(TollFormula.coreRelief(cores))
				+ " (next core worth " + TitheCommands.format(TollFormula.nextCoreRelief(cores)) + ")");
		TitheCommands.line(source, "Personal weight", TitheCommands.format(weight));
		TitheCommands.line(source, "Difficulty", TitheCommands.format(difficulty) + (finalTier ? " (final tier)" : ""));
		TitheCommands.line(source, "Structure objectives", String.valueOf(TollFormula.structureObjectiveCount(difficulty)));
		TitheCommands.line(source, "Mob objectives", String.valueOf(TollFormula.mobObjectiveCount(difficulty)));
		// The crafting tier is still computed when the difficulty is final, so the note explains
		// why that number will not apply.
		TitheCommands.line(source, "Crafting tier", TollFormula.craftingTier(difficulty)
				+ (finalTier ? " (not rolled: the final tier demands a Worldheart instead)" : ""));
		return 1;
	}

	/**
	 * The overworld game time and the shared RANDOM both feed the generator, so two runs at the
	 * same difficulty can differ.
	 */
	private static int preview(CommandSourceStack source, double difficulty) {
		DeathRecord sample = QuestGenerator.preview(difficulty,
				source.getServer().overworld().getGameTime(), RANDOM);

		source.sendSuccess(() -> Component.literal("Quest preview at difficulty "
				+ TitheCommands.format(sample.difficulty())
				+ (sample.finalTier() ? " (final tier)" : ""))
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
		for (Objective objective : sample.objectives()) {
			source.sendSuccess(() -> Component.literal("  " + objective.type().getSerializedName()
					+ " " + objective.target() + " x" + objective.required())
					.withStyle(ChatFormatting.GRAY), false);
		}
		source.sendSuccess(() -> Component.literal(
				"Rolled fresh, stored nowhere. Run it again for another sample.")
				.withStyle(ChatFormatting.DARK_GRAY), false);
		// The number of objectives rolled becomes the command result.
		return sample.objectives().size();
	}

	/**
	 * The chance line uses the level the command was run from, so running it from another
	 * dimension can report a different figure. The result is the number of wanted creature types,
	 * or 0 when none are wanted.
	 */
	private static int markedStatus(CommandSourceStack source) {
		TitheState state = TitheState.get(source.getServer());
		ServerLevel level = source.getLevel();
		Set<Identifier> wanted = MarkedMob.wantedTypes(state);

		source.sendSuccess(() -> Component.literal("Marked spawn conditions")
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
		TitheCommands.line(source, "Enabled", TitheConfig.markedMobsEnabled() ? "yes" : "no");
		TitheCommands.line(source, "Deaths outstanding", String.valueOf(state.deathsInOrder().size()));
		TitheCommands.line(source, "Upgrade chance", percent(MarkedMob.markedChance(level)) + " of eligible spawns");
		TitheCommands.line(source, "Charged share", percent(TitheConfig.chargedShareOfMarked()));
		TitheCommands.line(source, "Eligible spawns",
				"anything but spawners, breeding, conversion and the rest of the automatable set");

		// With nothing wanted, the listing stops here and the command result is 0.
		if (wanted.isEmpty()) {
			source.sendSuccess(() -> Component.literal(
					"  No creature is wanted, so nothing can be Marked right now.")
					.withStyle(ChatFormatting.GRAY), false);
			return 0;
		}
		source.sendSuccess(() -> Component.literal("  Wanted creatures:")
				.withStyle(ChatFormatting.GRAY), false);
		for (Identifier type : wanted) {
			source.sendSuccess(() -> Component.literal("    " + type)
					.withStyle(ChatFormatting.WHITE), false);
		}
		return wanted.size();
	}

	/**
	 * Mark a creature that already exists.
	 */
	private static int mark(CommandSourceStack source, Entity entity, MarkedTier tier) {
		// Three checks run in order: the entity must be a Mob, it must be in a ServerLevel, and it
		// must not already be Marked. Each failure returns 0 before anything on the mob changes.
		if (!(entity instanceof Mob mob)) {
			source.sendFailure(Component.literal(entity.getType().getDescription().getString()
					+ " is not a mob and cannot carry the charge."));
			return 0;
		}
		if (!(mob.level() instanceof ServerLevel level)) {
			source.sendFailure(Component.literal("That entity is not in a server level."));
			return 0;
		}
		if (MarkedMob.isMarked(mob)) {
			source.sendFailure(Component.literal("That one is already Marked."));
			return 0;
		}
		// The mob is marked before the beacon starts and before the announcement, and only a
		// CHARGED mark starts a beacon.
		MarkedMob.makeMarked(mob, tier);
		if (tier == MarkedTier.CHARGED) {
			MarkedMob.beginBeacon(mob, level);
		}
		MarkedMob.announceSpawn(mob, level, tier);

		// The wanted check runs after marking, so an unwanted type is still marked; the message
		// only tells the operator that a kill will pay nothing. Passing true also broadcasts the
		// message to other operators.
		Identifier typeId = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
		boolean wanted = MarkedMob.wantedTypes(TitheState.get(source.getServer())).contains(typeId);
		source.sendSuccess(() -> Component.literal(name(tier) + " " + typeId + ". "
				+ (wanted
						? "An outstanding death wants this creature, so killing it by hand pays out."
						: "No outstanding death wants this creature, so a kill pays nothing -- the "
								+ "natural spawn path would never have chosen it."))
				.withStyle(ChatFormatting.GOLD), true);
		return 1;
	}

	private static String name(MarkedTier tier) {
		return tier == MarkedTier.CHARGED ? "Charged" : "Energized";
	}

	/**
	 * Flips DropTrace globally and broadcasts the change to other operators.
	 */
	private static int trace(CommandSourceStack source, boolean on) {
		DropTrace.enabled(on);
		source.sendSuccess(() -> Component.literal(
				on
					? "Drop tracing on. Every mob death now logs why it did or did not pay out; "
							+ "grep the server log for \"(tithe trace)\"."
					: "Drop tracing off.")
				.withStyle(ChatFormatting.GOLD), true);
		return 1;
	}

	private static int traceStatus(CommandSourceStack source) {
		boolean on = DropTrace.enabled();
		source.sendSuccess(() -> Component.literal(
				"Drop tracing is " + (on ? "on" : "off") + ".")
				.withStyle(ChatFormatting.GRAY), false);
		// A result of 1 means tracing is on and 0 means it is off, which lets other commands
		// branch on it.
		return on ? 1 : 0;
	}

	/**
	 * Needs a player source: getPlayerOrException throws a CommandSyntaxException when run from
	 * the console. The target is matched by id against the deaths held in TitheState, and the
	 * journal is bound to that record's deathId.
	 */
	private static int bind(CommandSourceStack source, NameAndId target) throws CommandSyntaxException {
		ServerPlayer operator = source.getPlayerOrException();
		TitheState state = TitheState.get(source.getServer());
		Optional<DeathRecord> found = state.deathOf(target.id());
		if (found.isEmpty()) {
			source.sendFailure(Component.literal(target.name() + " is not waiting in limbo."));
			return 0;
		}
		ItemStack journal = QuestJournalItem.bound(found.get().deathId());
		// If the inventory cannot take the journal, it is dropped at the operator's feet so it is
		// never lost.
		if (!operator.getInventory().add(journal)) {
			operator.drop(journal, false);
		}
		source.sendSuccess(() -> Component.literal("Bound a journal to "
				+ found.get().playerName() + "'s death. It releases itself back to the Ledger "
				+ "once that death is settled.").withStyle(ChatFormatting.GOLD), false);
		return 1;
	}

	/**
	 * Counts how many uniform floats in [0,1) fall below the configured chance. A chance of 0
	 * never fires and a chance of 1 or more always fires. For example, a chance of 0.05 over 1000
	 * trials gives about 50 hits, so both the observed and expected figures come out near 20 kills
	 * per ember.
	 */
	private static int drops(CommandSourceStack source, int trials) {
		float ordinary = TitheConfig.ordinaryMobDropChance();
		int fired = 0;
		for (int i = 0; i < trials; i++) {
			if (RANDOM.nextFloat() < ordinary) {
				fired++;
			}
		}
		// A final copy is needed because the lambdas below cannot capture the mutable counter.
		final int rolled = fired;

		source.sendSuccess(() -> Component.literal("Ordinary drop roll, " + trials + " trials")
				.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
		TitheCommands.line(source, "Configured chance", percent(ordinary));
		TitheCommands.line(source, "Embers rolled", String.valueOf(rolled));
		TitheCommands.line(source, "Kills per ember, observed",
				rolled == 0 ? "none in " + trials : TitheCommands.format(trials / (double) rolled));
		TitheCommands.line(source, "Kills per ember, expected",
				ordinary <= 0 ? "never drops" : TitheCommands.format(1.0 / ordinary));
		TitheCommands.line(source, "Marked chance", percent(TitheConfig.markedMobDropChance()));

		source.sendSuccess(() -> Component.literal(
				"Rolls only. The manual-kill rule in front of this roll is what \"trace\" reports on.")
				.withStyle(ChatFormatting.DARK_GRAY), false);
		// The number of hits becomes the command result.
		return rolled;
	}

	/**
	 * Scales a fraction to a percentage with two decimals, so 0.05 prints as "5.00%", and "%%"
	 * emits the literal percent sign.
	 */
	private static String percent(double fraction) {
		return String.format("%.2f%%", fraction * 100.0d);
	}
}
