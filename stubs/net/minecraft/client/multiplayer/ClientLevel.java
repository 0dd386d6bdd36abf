// Stand-in for the game client: the level the client shows while connected to a server.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
