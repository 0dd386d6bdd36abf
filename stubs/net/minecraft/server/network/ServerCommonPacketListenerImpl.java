// Stand-in for the game: the server's end of a client connection, common to every phase.
package net.minecraft.server.network;

import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;

public abstract class ServerCommonPacketListenerImpl {
    /** The game itself does nothing with a custom click; mods hook in here. */
    public void handleCustomClickAction(ServerboundCustomClickActionPacket packet) {
    }
}
