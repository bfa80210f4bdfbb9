// Stand-in for Minecraft's net.minecraft.client.sounds.SoundManager: keeps playing instances and ticks tickable ones; no audio.
// A sound event plays only when the sounds.json of its namespace defines it (the game's own count as defined).
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundSource;

import org.slf4j.Logger;

public class SoundManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceManager resources;
    /** Per namespace, the events its sounds.json defines. */
    private final Map<String, Set<String>> defined = new HashMap<>();
    private final Set<ResourceLocation> unknown = new HashSet<>();
    private final List<SoundInstance> playing = new ArrayList<>();
    /** Every instance ever started, in order (host record). */
    private final List<SoundInstance> started = new ArrayList<>();

    public SoundManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** Starts a sound; one at zero volume starts only if it may start silent; an unknown event is logged once. */
    public void play(SoundInstance sound) {
        ResourceLocation event = sound.getLocation();
        // Any minecraft event counts as known here, while Minecraft also checks those against the
        // loaded sound definitions.
        if (!event.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                && !defined.computeIfAbsent(event.getNamespace(), this::readSounds).contains(event.getPath())) {
            if (unknown.add(event)) LOGGER.warn("Unable to play unknown soundEvent: {}", event);
            return;
        }
        if (!sound.canPlaySound()) return;
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        if (sound instanceof TickableSoundInstance tickable && tickable.isStopped()) return;
        playing.add(sound);
        started.add(sound);
    }

    /**
     * One client tick: tickable sounds tick and leave once stopped; a one-shot (not looping, not
     * tickable) sound has played after its tick, but a music track, whose length is not known, plays until stopped.
     */
    public void tick() {
        List<SoundInstance> done = new ArrayList<>();
        for (SoundInstance sound : new ArrayList<>(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.isStopped()) tickable.tick();
                if (tickable.isStopped()) done.add(sound);
            } else if (!sound.isLooping() && sound.getSource() != SoundSource.MUSIC) {
                done.add(sound);
            }
        }
        playing.removeAll(done);
    }

    private Set<String> readSounds(String namespace) {
        return resources.getResource(ResourceLocation.fromNamespaceAndPath(namespace, "sounds.json")).map(file -> {
            try (Reader reader = file.openAsReader()) {
                return JsonParser.parseReader(reader).getAsJsonObject().keySet();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).orElse(Set.of());
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** Host helper: sounds currently playing. */
    public List<SoundInstance> getPlaying() {
        return Collections.unmodifiableList(playing);
    }
}
