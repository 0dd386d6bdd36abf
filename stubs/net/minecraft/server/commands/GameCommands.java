// Stand-in for the game: the plain console commands that act out what players do in their own clients.
package net.minecraft.server.commands;

import static com.mojang.brigadier.arguments.DoubleArgumentType.doubleArg;
import static com.mojang.brigadier.arguments.DoubleArgumentType.getDouble;
import static com.mojang.brigadier.arguments.IntegerArgumentType.getInteger;
import static com.mojang.brigadier.arguments.IntegerArgumentType.integer;
import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.greedyString;
import static com.mojang.brigadier.arguments.StringArgumentType.word;
import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Registers console commands that stand in for both the game's own commands and what players do in
 * their clients (join, use, click, respawn). Each command finds its player through the name
 * argument, and reports back through ok or fail, which return 1 and 0.
 */
public final class GameCommands {
    private GameCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        root(dispatcher, literal("join").then(argument("name", word()).executes(c -> {
            String name = getString(c, "name");
            if (server(c).getPlayerList().getPlayerByName(name) != null) return fail(c, name + " is already online");
            server(c).getPlayerList().placeNewPlayer(name);
            return 1;
        })));
        root(dispatcher, literal("leave").then(named().executes(c -> {
            server(c).getPlayerList().remove(player(c));
            return 1;
        })));
        root(dispatcher, literal("op").then(named().executes(c -> {
            server(c).getPlayerList().op(player(c).getUUID());
            return ok(c, "Made " + getString(c, "name") + " a server operator");
        })));
        root(dispatcher, literal("execute").then(literal("as").then(named().then(literal("run")
                .then(argument("command", greedyString()).executes(c -> server(c).getCommands()
                        .performPrefixedCommand(player(c).createCommandSourceStack(), getString(c, "command"))))))));
        root(dispatcher, literal("tp").then(named().then(argument("x", doubleArg())
                .then(argument("y", doubleArg()).then(argument("z", doubleArg()).executes(c -> {
                    ServerPlayer player = player(c);
                    // Only a named player moves, and only to absolute coordinates in the level
                    // they are already in, whereas the game's tp takes any entities, relative
                    // coordinates and other destinations.
                    player.teleportTo(player.serverLevel(), getDouble(c, "x"), getDouble(c, "y"), getDouble(c, "z"),
                            Set.of(), player.getYRot(), player.getXRot(), true);
                    return ok(c, "Teleported " + getString(c, "name"));
                }))))));
        root(dispatcher, literal("give").then(named().then(argument("item", word()).executes(c -> give(c, 1))
                .then(argument("count", integer(1)).executes(c -> give(c, getInteger(c, "count")))))));
        root(dispatcher, literal("clear").then(named().executes(c -> {
            player(c).getInventory().clearContent();
            return ok(c, "Cleared the inventory of " + getString(c, "name"));
        })));
        root(dispatcher, literal("inventory").then(named().executes(c -> {
            Inventory inventory = player(c).getInventory();
            StringBuilder text = new StringBuilder("Inventory of " + getString(c, "name") + ":");
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                ItemStack stack = inventory.getItem(slot);
                if (stack.isEmpty()) continue;
                // As hovering over the slot shows: the name, then the tooltip lines under it.
                List<Component> lines = stack.getTooltipLines();
                text.append("\n").append(slot).append(": ").append(stack.getCount()).append(" ").append(lines.get(0).getString());
                lines.subList(1, lines.size()).forEach(line -> text.append("\n    ").append(line.getString()));
            }
            c.getSource().sendSuccess(() -> Component.literal(text.toString()), false);
            return 1;
        })));
        root(dispatcher, literal("setblock").then(position(argument("block", word()), c -> {
            Identifier id = Identifier.tryParse(getString(c, "block"));
            Optional<Block> block = id == null ? Optional.empty() : BuiltInRegistries.BLOCK.getOptional(id);
            if (block.isEmpty()) return fail(c, "Unknown block " + getString(c, "block"));
            // The block argument is a bare id, so only its default state is placed; the game's
            // setblock also reads state properties and block data.
            c.getSource().getLevel().setBlockAndUpdate(pos(c), block.get().defaultBlockState());
            return ok(c, "Placed " + id + " at " + pos(c).getX() + " " + pos(c).getY() + " " + pos(c).getZ());
        })));
        root(dispatcher, literal("summon").then(spawn(EntitySpawnReason.COMMAND)));
        root(dispatcher, literal("spawn").then(spawn(EntitySpawnReason.NATURAL)));
        root(dispatcher, literal("kill").then(argument("target", EntityArgument.entity()).executes(c -> kill(c, null))
                .then(literal("by").then(named().executes(c -> kill(c, player(c)))))));
        root(dispatcher, literal("respawn").then(named().executes(c -> {
            ServerPlayer player = player(c);
            if (!player.isDeadOrDying()) return fail(c, getString(c, "name") + " is not dead");
            player.respawn();
            return ok(c, getString(c, "name") + " respawned");
        })));
        root(dispatcher, literal("use").then(named().executes(c -> {
            ServerPlayer player = player(c);
            player.getItemInHand(InteractionHand.MAIN_HAND).getItem().use(player.serverLevel(), player, InteractionHand.MAIN_HAND);
            return 1;
        }).then(position(null, c -> {
            ServerPlayer player = player(c);
            BlockState state = player.serverLevel().getBlockState(pos(c));
            if (state == null) return fail(c, "There is no block at " + pos(c).getX() + " " + pos(c).getY() + " " + pos(c).getZ());
            state.useItemOn(player.getItemInHand(InteractionHand.MAIN_HAND), player.serverLevel(), player,
                    InteractionHand.MAIN_HAND, new BlockHitResult(pos(c)));
            return 1;
        }))));
        root(dispatcher, literal("click").then(named().then(argument("id", word()).executes(c -> click(c, null))
                .then(argument("payload", word()).executes(c -> click(c, StringTag.valueOf(getString(c, "payload"))))))));
        root(dispatcher, literal("reload").executes(c -> {
            server(c).reloadResources();
            return ok(c, "Reloaded the data packs");
        }));
        root(dispatcher, literal("save-all").executes(c -> {
            server(c).saveAll();
            return ok(c, "Saved the game");
        }));
        root(dispatcher, literal("stop").executes(c -> {
            server(c).halt();
            return ok(c, "Stopping the server");
        }));
    }

    /** Every game command needs an operator; the console is one. */
    private static void root(CommandDispatcher<CommandSourceStack> dispatcher,
            LiteralArgumentBuilder<CommandSourceStack> command) {
        // Every command gets level 2, op, stop and save-all included, which the game puts at level
        // 3 or 4.
        dispatcher.register(command.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> named() {
        return argument("name", EntityArgument.player());
    }

    /** x, y and z, then the rest of the command, or else the command run at z. */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> position(
            ArgumentBuilder<CommandSourceStack, ?> then, Command<CommandSourceStack> command) {
        RequiredArgumentBuilder<CommandSourceStack, Integer> z = argument("z", integer());
        if (then != null) z.then(then.executes(command));
        else z.executes(command);
        // Coordinates here are required whole numbers; the game's position arguments also take ~
        // and ^ relative forms, and summon takes decimals.
        return argument("x", integer()).then(argument("y", integer()).then(z));
    }

    private static ArgumentBuilder<CommandSourceStack, ?> spawn(EntitySpawnReason reason) {
        return argument("entity", word()).then(position(null, c -> {
            Identifier id = Identifier.tryParse(getString(c, "entity"));
            EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
            Entity entity = type == null ? null : type.spawn(c.getSource().getLevel(), pos(c), reason);
            if (entity == null) return fail(c, "Unable to summon " + getString(c, "entity"));
            return ok(c, "Spawned " + id + " with id " + entity.getId());
        }));
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        Identifier id = Identifier.tryParse(getString(c, "item"));
        Optional<Item> item = id == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(id);
        if (item.isEmpty()) return fail(c, "Unknown item " + getString(c, "item"));
        ServerPlayer player = player(c);
        ItemStack stack = new ItemStack(item.get(), count);
        if (!player.getInventory().add(stack)) player.drop(stack, false);
        return ok(c, "Gave " + count + " " + id + " to " + getString(c, "name"));
    }

    /** The target dies; with a killer, that player is both its attacker and what struck it. */
    private static int kill(CommandContext<CommandSourceStack> c, ServerPlayer killer) throws CommandSyntaxException {
        if (!(EntityArgument.getEntity(c, "target") instanceof LivingEntity target) || target.isDeadOrDying()) {
            return fail(c, "That cannot die");
        }
        // die is called directly, with no damage dealt and health untouched, whereas the game's
        // kill hurts the entity with generic kill damage; the game's kill also has no by form.
        target.die(killer == null ? new DamageSource("genericKill", null, null)
                : new DamageSource("player", killer, killer));
        return ok(c, "Killed " + getString(c, "target"));
    }

    /** The player's client sends a custom click action, as clicking such a piece of text does. */
    private static int click(CommandContext<CommandSourceStack> c, Tag payload) throws CommandSyntaxException {
        Identifier id = Identifier.tryParse(getString(c, "id"));
        if (id == null) return fail(c, "Not an id: " + getString(c, "id"));
        player(c).connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(id, Optional.ofNullable(payload)));
        return 1;
    }

    private static MinecraftServer server(CommandContext<CommandSourceStack> c) {
        return c.getSource().getServer();
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        return EntityArgument.getPlayer(c, "name");
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c) {
        return new BlockPos(getInteger(c, "x"), getInteger(c, "y"), getInteger(c, "z"));
    }

    private static int ok(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    private static int fail(CommandContext<CommandSourceStack> c, String message) {
        c.getSource().sendFailure(Component.literal(message));
        return 0;
    }
}
