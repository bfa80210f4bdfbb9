// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: names the value type of a synched entry.
package net.minecraft.network.syncher;

/**
 * Holds only a name; Minecraft's is an interface with a stream codec and value copying.
 */
public final class EntityDataSerializer<T> {
    private final String name;

    EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
