// Stand-in for the game client: at most one per process, playing as one named player of the server it runs beside.
package net.minecraft.client;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final Font font = new Font();
    /** The level shown while connected to a server; null otherwise. */
    public ClientLevel level;
    public Screen screen;
    private String playerName;
    private UUID playingAs;

    public static Minecraft getInstance() { return INSTANCE; }

    /** Makes this process the game client of the player of that name (the start's --client). */
    public void setPlayerName(String name) { playerName = name; }

    /** This client only ever joins the stand-in's dedicated server, never one it hosts itself. */
    public boolean hasSingleplayerServer() { return false; }

    /** True while this client is connected as that player. */
    public boolean isPlaying(UUID player) { return player.equals(playingAs); }

    /** Called as a player joins: when it is this client's player, the client enters the world. */
    public void connect(ServerPlayer player) {
        if (!player.getGameProfile().name().equals(playerName)) return;
        playingAs = player.getUUID();
        level = new ClientLevel();
    }

    /** Called as a player leaves: when it is this client's player, the client leaves the world. */
    public void disconnect(ServerPlayer player) {
        if (!isPlaying(player.getUUID())) return;
        playingAs = null;
        level = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), this);
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** The client thread's turn: runs what was queued for it. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** Shows a screen, or none: it is sized and laid out, then its title and widgets are printed. */
    public void setScreenAndShow(Screen next) {
        screen = next;
        if (next != null) {
            next.init(this, 427, 240);
            System.out.println(next.describe());
        }
    }
}
