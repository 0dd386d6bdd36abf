// Stand-in for the game: what clicking a piece of text does.
package net.minecraft.network.chat;

import java.util.Optional;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public interface ClickEvent {
    /** Sends a custom click action with this id and payload back to the server. */
    record Custom(Identifier id, Optional<Tag> payload) implements ClickEvent {}
}
