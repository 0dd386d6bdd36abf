// Stand-in for the game: the style of a component.
package net.minecraft.network.chat;

public record Style(ClickEvent clickEvent) {
    public static final Style EMPTY = new Style(null);

    public Style withUnderlined(boolean value) {
        return this;
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(event);
    }

    public Style withHoverEvent(HoverEvent event) {
        return this;
    }
}
