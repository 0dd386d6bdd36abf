// Stand-in for the game: an entity or player named by a player's name, or an entity by its numeric id.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<String> {
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.entity"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
            new SimpleCommandExceptionType(Component.translatable("argument.entity.notfound.player"));

    private EntityArgument() {}

    public static EntityArgument player() { return new EntityArgument(); }

    public static EntityArgument entity() { return new EntityArgument(); }

    @Override
    public String parse(StringReader reader) {
        // Only a bare unquoted word is read in this stub, unlike the game's argument, which also
        // parses @ selectors and UUIDs. player() and entity() build the same argument, so neither
        // narrows what is accepted.
        return reader.readUnquotedString();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getServer().getPlayerList()
                .getPlayerByName(context.getArgument(name, String.class));
        if (player == null) throw NO_PLAYERS_FOUND.create();
        return player;
    }

    /** An online player's name, or the numeric id of an entity in any level. */
    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String text = context.getArgument(name, String.class);
        MinecraftServer server = context.getSource().getServer();
        Entity found = server.getPlayerList().getPlayerByName(text);
        // The game's argument takes a UUID here, not a numeric entity id.
        if (found == null && text.matches("\\d+")) {
            for (ServerLevel level : server.getAllLevels()) {
                if (found == null) found = level.getEntity(Integer.parseInt(text));
            }
        }
        if (found == null) throw NO_ENTITIES_FOUND.create();
        return found;
    }
}
