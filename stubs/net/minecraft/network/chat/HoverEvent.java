// Stand-in for the game: what hovering over a piece of text shows.
package net.minecraft.network.chat;

public interface HoverEvent {
    final class ShowText implements HoverEvent {
        public ShowText(Component value) {}
    }
}
