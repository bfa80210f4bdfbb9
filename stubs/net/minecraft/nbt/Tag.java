// Stand-in for Minecraft's net.minecraft.nbt.Tag: a value stored in saved data.
package net.minecraft.nbt;

public interface Tag {
}
