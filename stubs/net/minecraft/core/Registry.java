// Stand-in for Minecraft's net.minecraft.core.Registry: a marker type for registry keys' generics.
package net.minecraft.core;

public interface Registry<T> {
}
