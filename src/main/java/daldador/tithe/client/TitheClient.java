package daldador.tithe.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client entry point: the settings-sync receiver.
 */
public class TitheClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Registered at client start, before any server can send settings.
        ServerSettings.register();
    }
}
