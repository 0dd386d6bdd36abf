// Stand-in for the game: shared button labels.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}

    public static final Component GUI_BACK = Component.translatable("gui.back");
    public static final Component GUI_DONE = Component.translatable("gui.done");
}
