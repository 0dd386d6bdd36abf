// Stand-in for the game: the players online, joining and leaving, and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Returns a copy here, whereas the game hands back its live player list.
     */
    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        // Names match exactly here, unlike the game, which ignores case.
        return players.stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst().orElse(null);
    }

    public boolean isOp(UUID id) { return ops.contains(id); }

    public void op(UUID id) { ops.add(id); }

    /**
     * An offline-mode login: the player enters at the world spawn, their client connects, and the
     * connection's join fires before the player's own.
     */
    public ServerPlayer placeNewPlayer(String name) {
        NameAndId profile = NameAndId.createOffline(name);
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(profile.id(), name));
        player.setPos(0.5, 64, 0.5);
        player.connection = new ServerGamePacketListenerImpl(player);
        level.addPlayer(player);
        players.add(player);
        Minecraft.getInstance().connect(player);
        System.out.println(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, null, server);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        player.disconnect();
        player.serverLevel().removePlayer(player);
        players.remove(player);
        Minecraft.getInstance().disconnect(player);
        System.out.println(player.getGameProfile().name() + " left the game");
    }

    /** Every player gets the message; the console prints it once. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[broadcast] " + message.getString());
        // The overlay flag is ignored: each message is stored as chat, where the game shows
        // overlay messages above the hotbar.
        players.forEach(player -> player.messages().add(message));
    }
}
