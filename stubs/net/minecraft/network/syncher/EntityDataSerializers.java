// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the value kinds synched entries use.
package net.minecraft.network.syncher;

/**
 * Only three kinds; Minecraft defines many more.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>("int");
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>("boolean");

    private EntityDataSerializers() {
    }
}
