// Stand-in for the mod library: the stream codec of each payload type.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B extends ByteBuf> {
    private static final PayloadTypeRegistry<ByteBuf> CLIENTBOUND_PLAY = new PayloadTypeRegistry<>();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry<ByteBuf> clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    /**
     * Registering a type twice silently replaces its codec here, while Fabric's registry throws
     * for a duplicate type and returns the type with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        codecs.put(type, codec);
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<? super B, T> codecOf(CustomPacketPayload.Type<T> type) {
        StreamCodec<? super B, ?> codec = codecs.get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        return (StreamCodec<? super B, T>) codec;
    }
}
