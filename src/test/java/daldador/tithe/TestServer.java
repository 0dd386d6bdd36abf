package daldador.tithe;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.game.ServerLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import daldador.tithe.state.TitheState;

/**
 * A server started the way the start starts it, over a fresh temporary folder, with console lines
 * run on it and what they print captured.
 */
public final class TestServer {
    public final Path folder;
    public final MinecraftServer server;

    private TestServer(Path folder, String client) {
        this.folder = folder;
        this.server = ServerLauncher.launch(folder, client);
    }

    public static TestServer start() {
        return start(null);
    }

    /** With a client name, this process is also that player's game client. */
    public static TestServer start(String client) {
        try {
            return new TestServer(Files.createTempDirectory("tithe-test"), client);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    /** A new server over the same folder, as after a restart of the start. */
    public TestServer restart() {
        server.saveAll();
        return new TestServer(folder, null);
    }

    /** Runs console lines between ticks, as the start does, and returns everything printed or logged meanwhile. */
    public String console(String... lines) {
        PrintStream original = System.out;
        PrintStream log = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        System.setErr(System.out);
        try {
            for (String line : lines) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
                tick(1);
            }
        } finally {
            System.setOut(original);
            System.setErr(log);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        original.print(output);
        return output;
    }

    /** Server ticks, each followed by the client's turn. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            Minecraft.getInstance().runTasks();
        }
    }

    public ServerPlayer join(String name) {
        console("join " + name);
        return player(name);
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    public TitheState state() {
        return TitheState.get(server);
    }
}
