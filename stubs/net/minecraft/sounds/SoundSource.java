// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: the volume categories sounds play under.
package net.minecraft.sounds;

/**
 * Fewer values than Minecraft's.
 */
public enum SoundSource {
    MASTER("master"),
    MUSIC("music"),
    BLOCKS("block"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }
}
