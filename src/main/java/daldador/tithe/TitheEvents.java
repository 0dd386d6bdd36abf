package daldador.tithe;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.server.packs.PackType;

import daldador.tithe.command.TitheCommands;
import daldador.tithe.config.ConfigSync;
import daldador.tithe.death.DeathHandler;
import daldador.tithe.death.MobDropHandler;
import daldador.tithe.quest.QuestPoolLoader;
import daldador.tithe.ritual.Homecoming;

/**
 * Where every one of our event hooks is attached — the wiring list.
 * Registered from {@link Tithe}'s initialiser; {@code TitheClient} does the
 * client-only half from its own initialiser.
 * <p>
 * {@link ServerLifecycleEvents} serve {@link HardcoreEnforcement},
 * {@link ServerPlayerEvents} serve {@link DeathHandler}, and
 * {@link ServerTickEvents} drive {@link Homecoming}.
 */
public final class TitheEvents {
    private TitheEvents() {}

    public static void register() {
        // The payload type is registered before the join hook can send one, so it exists when the
        // first player connects.
        PayloadTypeRegistry.clientboundPlay().register(
                ConfigSync.Payload.TYPE, ConfigSync.Payload.CODEC);
        // Each joining player gets the server's current settings; the client clears them again on
        // disconnect.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                ServerPlayNetworking.send(handler.getPlayer(), ConfigSync.current()));

        // The quest pools are server data resources, so they reload with the datapacks.
        ResourceManagerHelper.get(PackType.SERVER_DATA).registerReloadListener(QuestPoolLoader.INSTANCE);

        // Runs once the server has fully started, when world data and difficulty can be read.
        ServerLifecycleEvents.SERVER_STARTED.register(HardcoreEnforcement::onServerStarted);
        // Only the new player object goes on; alive is true when the respawn follows leaving the
        // End rather than a death.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) ->
                DeathHandler.onRespawn(newPlayer, alive));
        ServerPlayerEvents.JOIN.register(DeathHandler::onJoin);
        // Every living death: players roll their quest, and mobs killed by a player may pay out.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            DeathHandler.onDeath(entity);
            MobDropHandler.onDeath(entity, source);
        });
        // Runs after every server tick; the server argument is not passed on.
        ServerTickEvents.END_SERVER_TICK.register(server -> Homecoming.tick());
        // The command tree is built anew each time this callback fires.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(TitheCommands.build()));
    }
}
