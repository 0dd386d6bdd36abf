/*
 * The kinds of quest objective, each serialized through StringRepresentable as its lowercase name,
 * which CODEC writes and reads.
 */
package daldador.tithe.quest;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public enum ObjectiveType implements StringRepresentable {
    STRUCTURE_LOOT("structure_loot"),
    MOB_DROP("mob_drop"),
    CRAFTED("crafted"),
    SLAIN("slain");

    public static final Codec<ObjectiveType> CODEC = StringRepresentable.fromEnum(ObjectiveType::values);

    private final String name;

    ObjectiveType(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
