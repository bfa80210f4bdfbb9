// Stand-in for Minecraft's net.minecraft.world.item.component.CustomModelData: the model number carried by a stack.
package net.minecraft.world.item.component;

public record CustomModelData(int value) {
}
