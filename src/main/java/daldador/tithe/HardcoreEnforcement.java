package daldador.tithe;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;

/**
 * Makes sure this world plays like Hardcore.
 * <p>
 * When enforcement is on, the server is forced to Hard difficulty at start-up.
 * When it is off, a warning is logged, since the mod assumes death is final.
 */
public final class HardcoreEnforcement {

    private HardcoreEnforcement() {}

    public static void onServerStarted(MinecraftServer server) {
        if (!TitheConfig.enforceHardcore()) {
            Tithe.LOGGER.warn("Tithe: Hardcore enforcement is switched off in the settings. The mod assumes death is final, so most of it will not behave as designed.");
            return;
        }
        // Read before changing it so the warning can name the difficulty that gets replaced.
        Difficulty before = server.getWorldData().getDifficulty();
        if (before != Difficulty.HARD) {
            Tithe.LOGGER.warn("Tithe: difficulty was {}; forcing hard, as Hardcore requires", before.getSerializedName());
            // The true flag forces the change even when the world's difficulty is locked.
            server.setDifficulty(Difficulty.HARD, true);
        }
        // Difficulty is read again after the change; the hardcore flag is only reported, never set
        // here.
        Tithe.LOGGER.info("Tithe: Hardcore enforced (world reports hardcore={}, difficulty={})",
                server.isHardcore(), server.getWorldData().getDifficulty().getSerializedName());
    }
}
