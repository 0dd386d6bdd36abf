// Stand-in for the settings library's client half: a plain settings screen titled with the config's name.
package me.shedaniel.autoconfig;

import java.util.function.Supplier;

import me.shedaniel.autoconfig.annotation.Config;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class AutoConfigClient {
    private AutoConfigClient() {}

    /** A fresh screen for the registered settings that returns to the parent when closed. */
    public static Supplier<Screen> getConfigScreen(Class<? extends ConfigData> configClass, Screen parent) {
        String name = configClass.getAnnotation(Config.class).name();
        return () -> new Screen(Component.translatable("text.autoconfig." + name + ".title")) {
            @Override
            protected void init() {
                addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                        .bounds(width / 2 - 100, height - 30, 200, 20).build());
            }

            @Override
            public void onClose() {
                minecraft.setScreenAndShow(parent);
            }
        };
    }
}
