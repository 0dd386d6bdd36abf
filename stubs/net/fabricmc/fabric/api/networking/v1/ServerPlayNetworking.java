// Stand-in for the mod library: sends a payload to one player, through its registered stream codec.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /** Encodes the payload; when that player's client is this process, it receives the bytes. */
    @SuppressWarnings("unchecked")
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload.Type<CustomPacketPayload> type = (CustomPacketPayload.Type<CustomPacketPayload>) payload.type();
        ByteBuf buffer = Unpooled.buffer();
        PayloadTypeRegistry.clientboundPlay().codecOf(type).encode(buffer, payload);
        if (Minecraft.getInstance().isPlaying(player.getUUID())) ClientPlayNetworking.receive(type, buffer);
    }
}
