// Stand-in for the game client: a screen with a title and widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final List<AbstractWidget> renderables = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public List<AbstractWidget> renderables() { return List.copyOf(renderables); }

    /** Sizes the screen and lays it out afresh. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    /** Closing a screen leaves it for the game. */
    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    /** What the screen shows: its title, then each widget's text. */
    public String describe() {
        StringBuilder text = new StringBuilder("[screen] " + title.getString());
        renderables.forEach(widget -> text.append("\n  ").append(widget.getMessage().getString()));
        return text.toString();
    }
}
