package daldador.tithe.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Shown instead of AutoConfig's screen on a client connected to someone else's
 * server, where the settings are the server's to set.
 * <p>
 * It only explains that, and offers a Back button to the parent screen.
 */
class ServerControlledScreen extends Screen {
    private final Screen parent;

    ServerControlledScreen(Screen parent) {
        super(Component.translatable("tithe.config.server_controlled.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Everything is laid out around the centre; init runs again on resize, so positions follow
        // the window.
        int cx = this.width / 2;

        this.addRenderableWidget(new StringWidget(
                cx - 150, 60, 300, 20,
                this.title, this.font));

        MultiLineTextWidget body = new MultiLineTextWidget(
                Component.translatable("tithe.config.server_controlled.body")
                        .withStyle(ChatFormatting.GRAY),
                this.font);
        // 280 wide, starting 140 left of centre, so the body stays inside the 300-wide title
        // column.
        body.setMaxWidth(280);
        body.setPosition(cx - 140, 90);
        this.addRenderableWidget(body);

        // The Back button sits 40 pixels above the bottom edge, centred and 200 wide.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK,
                button -> this.onClose())
                .bounds(cx - 100, this.height - 40, 200, 20)
                .build());
    }

    @Override
    public void onClose() {
        // Returns to the screen we came from instead of closing to the game.
        this.minecraft.setScreenAndShow(this.parent);
    }
}
