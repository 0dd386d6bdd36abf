package daldador.tithe.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Where a revived player comes back: a block in a dimension. They stand centred on the block, on
 * its floor.
 */
public record ReturnPoint(ResourceKey<Level> dimension, BlockPos pos) {

    public static final Codec<ReturnPoint> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceKey.codec(Registries.DIMENSION).fieldOf("dimension").forGetter(ReturnPoint::dimension),
            BlockPos.CODEC.fieldOf("pos").forGetter(ReturnPoint::pos)
    ).apply(i, ReturnPoint::new));

    public double x() {
        return pos.getX() + 0.5D;
    }

    public double y() {
        return pos.getY();
    }

    public double z() {
        return pos.getZ() + 0.5D;
    }
}
