// Stand-in for NeoForge's net.neoforged.neoforge.client.event.SelectMusicEvent: lets mods pick (or silence) the background music.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.Music;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

public class SelectMusicEvent extends Event implements ICancellableEvent {
    /**
     * Original and playing music are kept without getters, unlike NeoForge's getOriginalMusic and
     * getPlayingMusic.
     */
    private final Music originalMusic;
    private final SoundInstance playingMusic;
    private Music music;

    public SelectMusicEvent(@Nullable Music music, @Nullable SoundInstance playingMusic) {
        this.originalMusic = music;
        this.music = music;
        this.playingMusic = playingMusic;
    }

    @Nullable
    public Music getMusic() {
        return music;
    }

    /** Null means no music. */
    public void setMusic(@Nullable Music newMusic) {
        this.music = newMusic;
    }
}
