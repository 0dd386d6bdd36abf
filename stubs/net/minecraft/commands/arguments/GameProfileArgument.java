// Stand-in for the game: a player named as an offline-mode server knows them, online or not.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

public final class GameProfileArgument implements ArgumentType<String> {
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER =
            new SimpleCommandExceptionType(Component.translatable("argument.player.unknown"));

    public static GameProfileArgument gameProfile() { return new GameProfileArgument(); }

    @Override
    public String parse(StringReader reader) {
        // Only a bare word is read here, unlike the game, which also accepts @ selectors for this
        // argument.
        return reader.readUnquotedString();
    }

    /** The online player of that name, or else the id the name gives offline. */
    public static Collection<NameAndId> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String text = context.getArgument(name, String.class);
        ServerPlayer online = context.getSource().getServer().getPlayerList().getPlayerByName(text);
        if (online != null) return List.of(online.nameAndId());
        if (!text.matches("[A-Za-z0-9_]{1,16}")) throw ERROR_UNKNOWN_PLAYER.create();
        return List.of(NameAndId.createOffline(text));
    }
}
