// Stand-in for the game: data saved with the world when it has changed.
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean value) { dirty = value; }

    public boolean isDirty() { return dirty; }
}
