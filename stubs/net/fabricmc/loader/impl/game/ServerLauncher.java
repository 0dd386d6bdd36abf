// Stand-in for the mod loader's server launch: loads the mods, starts a dedicated server and reads console commands.
package net.fabricmc.loader.impl.game;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ServerLauncher {
    private ServerLauncher() {}

    /** Marks the end of standard input in the console's queue. */
    private static final String END_OF_INPUT = new String("end of input");
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private static boolean modsInitialised;
    private static boolean clientInitialised;

    /** Options: --dir <folder> (default run), --client <player name>. */
    public static void main(String[] args) throws InterruptedException {
        Path folder = Path.of("run");
        String client = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dir" -> folder = Path.of(args[++i]);
                case "--client" -> client = args[++i];
                default -> throw new IllegalArgumentException("Unknown option " + args[i] + "; use --dir <folder> and --client <name>");
            }
        }
        MinecraftServer server = launch(folder, client);
        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) console.add(line);
            } catch (IOException ignored) {
                // A closed console ends input like end of file.
            }
            console.add(END_OF_INPUT);
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Done! Type commands, or stop.");
        long next = System.nanoTime();
        while (server.isRunning()) {
            server.tickServer();
            Minecraft.getInstance().runTasks();
            for (String line; server.isRunning() && (line = console.poll()) != null; ) {
                if (line == END_OF_INPUT) server.halt();
                else if (!line.isBlank()) server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.strip());
            }
            next += TICK_NANOS;
            TimeUnit.NANOSECONDS.sleep(Math.max(0, next - System.nanoTime()));
        }
        server.saveAll();
        System.out.println("Server stopped; the world is saved.");
    }

    /**
     * Starts a server over the folder as the loader does: each mod's main entrypoint once per process,
     * the client entrypoints once when this process is a player's client, then the server itself.
     */
    public static synchronized MinecraftServer launch(Path folder, String client) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.setGameDir(folder);
        if (!modsInitialised) {
            modsInitialised = true;
            loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        }
        if (client != null) {
            Minecraft.getInstance().setPlayerName(client);
            if (!clientInitialised) {
                clientInitialised = true;
                loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
            }
        }
        MinecraftServer server = new MinecraftServer(folder);
        server.start();
        if (client != null) {
            // Mod Menu's configure button for each mod, pressed over the menu's own screen.
            server.getCommands().getDispatcher().register(Commands.literal("modmenu").executes(context -> {
                Screen menu = new Screen(Component.literal("Mods")) {};
                for (ModMenuApi api : loader.getEntrypoints("modmenu", ModMenuApi.class)) {
                    Minecraft.getInstance().setScreenAndShow(api.getModConfigScreenFactory().create(menu));
                }
                return 1;
            }));
            // The creative inventory: each tab's title, then the names of the stacks it lists.
            server.getCommands().getDispatcher().register(Commands.literal("creative").executes(context -> {
                for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB.values()) {
                    System.out.println(tab.getDisplayName().getString());
                    for (ItemStack stack : tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false))) {
                        System.out.println("  " + stack.getHoverName().getString());
                    }
                }
                return 1;
            }));
        }
        return server;
    }
}
