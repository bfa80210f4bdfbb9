// Stand-in for Minecraft's net.minecraft.client.Options: only the settings the mod reads.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>("options.fov", 70);

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
