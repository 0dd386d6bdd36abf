// Stand-in for the game: a dedicated server over a folder, with its levels, players, tasks and commands.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;

public class MinecraftServer {
    private final Path worldFolder;
    private final PrimaryLevelData worldData;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Commands commands;
    private volatile boolean running = true;

    /** Loads the world in {@code <folder>/world}: its settings, and a level for each dimension. */
    public MinecraftServer(Path folder) {
        this.worldFolder = folder.resolve("world");
        this.worldData = new PrimaryLevelData(worldFolder.resolve("level.json"));
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data"), worldData.getGameTime()));
        for (ResourceKey<Level> key : new ResourceKey[] {Level.NETHER, Level.END}) {
            levels.put(key, new ServerLevel(this, key, worldFolder.resolve(key.location().getPath()).resolve("data"), 0));
        }
    }

    /** Builds the commands, loads the data packs and announces the start. */
    public void start() {
        commands = new Commands();
        reloadResources();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Runs every reload listener over the world's data packs and the mods' own data. */
    public void reloadResources() {
        ResourceManagerHelper.get(PackType.SERVER_DATA).reload(new ResourceManager(worldFolder.resolve("datapacks")));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public PrimaryLevelData getWorldData() { return worldData; }

    public Commands getCommands() { return commands; }

    public boolean isHardcore() { return worldData.isHardcore(); }

    /** A locked difficulty changes only when forced. */
    public void setDifficulty(Difficulty difficulty, boolean forced) {
        if (forced || !worldData.isDifficultyLocked()) worldData.setDifficulty(difficulty);
    }

    /** The console: every permission, feedback printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld(), null, "Server", 4,
                message -> System.out.println(message.getString()));
    }

    /** Queues a task for the server thread's next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One tick: queued tasks, then each level's entities, then each player, then the end-of-tick event. */
    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        levels.values().forEach(ServerLevel::tick);
        for (ServerPlayer player : playerList.getPlayers()) player.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().saveAll());
        worldData.save(overworld().getGameTime());
    }

    public boolean isRunning() { return running; }

    public void halt() { running = false; }
}
