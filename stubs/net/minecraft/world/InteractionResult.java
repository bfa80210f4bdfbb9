// Stand-in for Minecraft's net.minecraft.world.InteractionResult: the outcome of using or interacting.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    PASS;
}
