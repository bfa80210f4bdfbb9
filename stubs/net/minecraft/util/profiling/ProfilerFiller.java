// Stand-in for Minecraft's net.minecraft.util.profiling.ProfilerFiller: a profiler that records nothing.
package net.minecraft.util.profiling;

/**
 * Empty, unlike Minecraft's, which declares push and pop.
 */
public interface ProfilerFiller {
}
