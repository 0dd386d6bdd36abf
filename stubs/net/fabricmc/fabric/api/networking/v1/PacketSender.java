// Stand-in for the mod library: sends payloads to the other end of a connection.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
