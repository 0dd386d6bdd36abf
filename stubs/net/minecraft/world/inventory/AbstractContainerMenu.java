// Stand-in for the game: the open container menu, synced to the client (there is nothing to sync here).
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public void broadcastChanges() {}
}
