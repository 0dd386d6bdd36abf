package daldador.tithe.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfigClient;

import net.minecraft.client.gui.screens.Screen;

import daldador.tithe.config.TitheConfigData;

/**
 * Points Mod Menu at our settings screen.
 * <p>
 * The factory opens the screen AutoConfig built from {@link TitheConfigData},
 * handing it the menu we came from as its parent.
 * <p>
 * A client on someone else's server is not handed that screen, since there is
 * nothing local it could configure; it is given an explanation instead.
 */
public class TitheModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Checked each time the screen is opened, so it follows the current connection.
        return parent -> {
            if (ServerSettings.serverControlled()) {
                return new ServerControlledScreen(parent);
            }
            // Builds a fresh AutoConfig screen that returns to parent when closed.
            return AutoConfigClient.getConfigScreen(TitheConfigData.class, parent).get();
        };
    }
}
