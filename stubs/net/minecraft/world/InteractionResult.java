// Stand-in for the game: the result of using an item or a block.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, SUCCESS_SERVER, PASS, TRY_WITH_EMPTY_HAND }
