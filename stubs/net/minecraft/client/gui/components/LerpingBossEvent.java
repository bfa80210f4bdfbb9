// Stand-in for Minecraft's net.minecraft.client.gui.components.LerpingBossEvent: the client's copy of a boss bar.
package net.minecraft.client.gui.components;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossEvent.BossBarColor color,
                            BossEvent.BossBarOverlay overlay, boolean darkenScreen, boolean bossMusic, boolean worldFog) {
        super(id, name, color, overlay);
        this.progress = progress;
        this.darkenScreen = darkenScreen;
        this.playBossMusic = bossMusic;
        this.createWorldFog = worldFog;
    }

    /** Host helper: a client copy of a (server) boss event. */
    public static LerpingBossEvent copyOf(BossEvent event) {
        return new LerpingBossEvent(event.getId(), event.getName(), event.getProgress(), event.getColor(),
                event.getOverlay(), event.shouldDarkenScreen(), event.shouldPlayBossMusic(), event.shouldCreateWorldFog());
    }

    /** Host helper: takes over name, progress, colour and overlay from a (server) boss event. */
    public void update(BossEvent event) {
        setName(event.getName());
        // Progress jumps at once here; Minecraft's eases toward the new value.
        setProgress(event.getProgress());
        setColor(event.getColor());
        setOverlay(event.getOverlay());
    }
}
