// Stand-in for the game: client resources or server data.
package net.minecraft.server.packs;

public enum PackType { SERVER_DATA }
