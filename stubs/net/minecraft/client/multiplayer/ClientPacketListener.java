// Stand-in for the game client: the client's end of its connection to a server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {}
