// Stand-in for Minecraft's net.minecraft.client.OptionInstance: one settable option value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String key;
    private T value;

    public OptionInstance(String key, T initialValue) {
        this.key = key;
        this.value = initialValue;
    }

    /**
     * This stub has no setter, unlike Minecraft's OptionInstance.
     */
    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
