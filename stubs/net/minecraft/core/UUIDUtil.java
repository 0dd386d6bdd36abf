// Stand-in for the game: UUID codecs.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    private UUIDUtil() {}

    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    /**
     * This stub uses the same string form as STRING_CODEC, while the game's CODEC uses four ints.
     */
    public static final Codec<UUID> CODEC = STRING_CODEC;
    public static final Codec<Set<UUID>> CODEC_SET = CODEC.listOf().xmap(LinkedHashSet::new, ArrayList::new);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC =
            ByteBufCodecs.STRING_UTF8.map(UUID::fromString, UUID::toString);
}
