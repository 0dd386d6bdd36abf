// Stand-in for the game: the world's settings, kept in world/level.json.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.Difficulty;

/**
 * Only difficulty, hardcore, the difficulty lock and game time are kept, as JSON, whereas the
 * game's level.dat is NBT holding many more settings and has a setter for the lock.
 */
public class PrimaryLevelData {
    private final Path file;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean hardcore;
    private boolean difficultyLocked;
    private long gameTime;

    /** Reads the file when the world has one; a new world is Normal and not hardcore. */
    public PrimaryLevelData(Path file) {
        this.file = file;
        if (!Files.exists(file)) return;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            difficulty = Difficulty.valueOf(json.get("difficulty").getAsString().toUpperCase(java.util.Locale.ROOT));
            hardcore = json.get("hardcore").getAsBoolean();
            difficultyLocked = json.get("difficulty_locked").getAsBoolean();
            gameTime = json.get("game_time").getAsLong();
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }

    public boolean isHardcore() { return hardcore; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty value) { difficulty = value; }

    public boolean isDifficultyLocked() { return difficultyLocked; }

    public long getGameTime() { return gameTime; }

    public void save(long overworldTime) {
        JsonObject json = new JsonObject();
        json.addProperty("difficulty", difficulty.getSerializedName());
        json.addProperty("hardcore", hardcore);
        json.addProperty("difficulty_locked", difficultyLocked);
        json.addProperty("game_time", overworldTime);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, json.toString());
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
    }
}
