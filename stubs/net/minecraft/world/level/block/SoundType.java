// Stand-in for the game: the sounds of a block (sounds do nothing here).
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType ANVIL = new SoundType("anvil");
}
