/*
 * Runs a server with this process also acting as a player's client, to check two client features.
 * First, the server's settings reach a joining client and are dropped when it leaves. Second, the
 * Mod Menu entry opens a server notice while connected and the normal settings screen otherwise.
 * Settings are compared as Gson JSON strings, so every field counts.
 */
package daldador.tithe.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.google.gson.Gson;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import daldador.tithe.TestServer;
import daldador.tithe.TitheConfig;
import daldador.tithe.config.ConfigSync;

/** Job 4 (settings sent to a joining client) and job 5 (Mod Menu's settings screen). */
class ClientSettingsTest {
    private static final Gson GSON = new Gson();

    @Test
    void joiningClientGetsTheServersSettingsUntilItLeaves() {
        TestServer start = TestServer.start("Alice");
        start.server.getPlayerList().placeNewPlayer("Alice");
        assertNull(ServerSettings.received(), "parsed on the network thread, stored on the client's");
        // Draining the client's task queue is what moves the parsed settings into ServerSettings.
        Minecraft.getInstance().runTasks();
        assertEquals(GSON.toJson(TitheConfig.get()), GSON.toJson(ServerSettings.received()));

        start.console("leave Alice");
        assertNull(ServerSettings.received());

        ConfigSync.Payload sent = ConfigSync.current();
        // A payload built from the live settings must parse back to the same JSON, and malformed
        // JSON parses to null rather than throwing.
        assertEquals(sent.json(), GSON.toJson(ConfigSync.parse(sent)));
        assertNull(ConfigSync.parse(new ConfigSync.Payload("{not json")));
    }

    @Test
    void modMenuOpensTheServerNoticeOnlineAndAutoConfigWithoutAWorld() {
        TestServer start = TestServer.start("Alice");
        ConfigScreenFactory<?> factory = new TitheModMenu().getModConfigScreenFactory();
        Screen parent = new Screen(Component.literal("Mods")) {};
        Minecraft client = Minecraft.getInstance();

        start.join("Alice");
        Screen online = factory.create(parent);
        assertInstanceOf(ServerControlledScreen.class, online);
        client.setScreenAndShow(online);
        // The notice's first button is taken as its way back, and pressing it must restore the
        // parent screen given to the factory.
        online.renderables().stream().filter(Button.class::isInstance).map(Button.class::cast)
                .findFirst().orElseThrow().onPress();
        assertSame(parent, client.screen);

        start.console("leave Alice");
        // After leaving, the same factory builds a different screen, so the choice is made each
        // time create is called.
        Screen offline = factory.create(parent);
        assertFalse(offline instanceof ServerControlledScreen);
        assertEquals("Tithe Settings", offline.getTitle().getString());
    }
}
