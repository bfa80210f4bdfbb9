// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: keeps playing instances and ticks tickable ones; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    /** Every instance ever started, in order (host record). */
    private final List<SoundInstance> started = new ArrayList<>();

    /** Starts a sound; one at zero volume starts only if it may start silent. */
    public void play(SoundInstance sound) {
        if (!sound.canPlaySound()) return;
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        playing.add(sound);
        started.add(sound);
    }

    /**
     * One client tick: tickable sounds tick and leave once stopped; a one-shot (not looping, not
     * tickable) sound has played after its tick.
     */
    public void tick() {
        List<SoundInstance> done = new ArrayList<>();
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) done.add(sound);
            } else if (!sound.isLooping()) {
                done.add(sound);
            }
        }
        playing.removeAll(done);
    }

    /** Host helper: sounds currently playing. */
    public List<SoundInstance> getPlaying() {
        return Collections.unmodifiableList(playing);
    }
}
