package daldador.tithe.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

import daldador.tithe.config.ConfigSync;
import daldador.tithe.config.TitheConfigData;

/**
 * Settings received from the connected server, and the notion of whether we are
 * on one.
 * <p>
 * The server sends its settings on join; they are dropped again on disconnect.
 */
public final class ServerSettings {
    private ServerSettings() {}

    public static void register() {
        // Parse on the network thread, then hand the result to the client thread.
        ClientPlayNetworking.registerGlobalReceiver(ConfigSync.Payload.TYPE, (payload, context) -> {
            TitheConfigData parsed = ConfigSync.parse(payload);
            // ConfigSync.accept always runs on the client thread.
            context.client().execute(() -> ConfigSync.accept(parsed));
        });

        // Null clears the received settings, so the next world never sees the previous server's.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ConfigSync.accept(null));
    }

    /**
     * True when we are in a world not hosted by this client's integrated server -
     * in which case our own settings screen has nothing local to open.
     */
    public static boolean serverControlled() {
        Minecraft client = Minecraft.getInstance();
        // No level means no world at all, so not server-controlled; a world hosted by this
        // client's own integrated server also counts as local.
        return client.level != null && !client.hasSingleplayerServer();
    }

    /** The settings the server last sent. */
    public static TitheConfigData received() {
        return ConfigSync.received();
    }
}
