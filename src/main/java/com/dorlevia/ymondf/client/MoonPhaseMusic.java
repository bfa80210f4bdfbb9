/*
 * Plays one looping music track for the boss phase of the first undefeated MoonEntity among the
 * rendered entities, and crossfades when that phase changes. Each client tick, onClientTick
 * compares the phase found by findPhase with the static pair current/playing. On a change it tells
 * the old FadingSection to fade out and hands a new one to the sound manager. The sound manager
 * then ticks every section until it reports stopped. onSelectMusic clears vanilla music while the
 * player is in the arena dimension, so only these tracks play there.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;
import com.dorlevia.ymondf.world.ArenaBuilder;
import com.dorlevia.ymondf.world.MoonEntity;
import com.dorlevia.ymondf.world.MoonPhase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;

public final class MoonPhaseMusic {
    /**
     * Ticks for a full ramp between 0 and PEAK: 60 ticks is 3 seconds at 20 ticks per second.
     */
    private static final int FADE_TICKS = 60;
    /**
     * Final fade level; since base volume is 1, a settled track plays at 0.65.
     */
    private static final float PEAK = 0.65f;

    /**
     * The section being faded in or held; sections dropped from here keep fading out inside the
     * sound manager.
     */
    private static FadingSection current;
    private static MoonPhase playing;

    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Outside a world both fields are cleared, so joining a world again starts the music
        // fresh.
        if (minecraft.level == null) {
            if (current != null) {
                current.fadeTo(0f);
                current = null;
                playing = null;
            }
            return;
        }

        MoonPhase phase = findPhase(minecraft);
        if (phase == null) {
            if (current != null) {
                current.fadeTo(0f);
                current = null;
            }
            // Cleared even when no section exists, so a phase that comes back later starts a new
            // track.
            playing = null;
            return;
        }

        // A section is only replaced on a phase change or once it reports stopped.
        if (phase == playing && current != null && !current.isStopped())
            return;

        playing = phase;
        // The old section fades down while the new one rises from zero, both over FADE_TICKS.
        if (current != null)
            current.fadeTo(0f);
        current = new FadingSection(event(phase), PEAK);
        minecraft.getSoundManager().play(current);
    }

    public static void onSelectMusic(SelectMusicEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        if (minecraft.player.level().dimension().location().equals(ArenaBuilder.DIMENSION)) {
            event.setMusic(null);
        }
    }

    /**
     * Returns null during a cutscene or when no undefeated moon is rendered; if several match, the
     * first in iteration order wins.
     */
    private static MoonPhase findPhase(Minecraft minecraft) {
        if (minecraft.level == null) return null;
        if (ClientCutscenes.isPlaying()) return null;
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity instanceof MoonEntity moon && !moon.isDefeated()) {
                return moon.getPhase();
            }
        }
        return null;
    }

    /**
     * The switch expression has no default, so every MoonPhase constant must have a case for this
     * to compile.
     */
    private static SoundEvent event(MoonPhase phase) {
        String name = switch (phase) {
            case NEW_MOON -> "moon_phase.s1";
            case FIRST_QUARTER -> "moon_phase.s2";
            case FULL_MOON -> "moon_phase.s3";
            case LAST_QUARTER -> "moon_phase.s4";
        };
        return SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("ymondf", name));
    }

    private MoonPhaseMusic() {
    }

    private static final class FadingSection extends AbstractSoundInstance implements TickableSoundInstance {
        private final float peak;
        private final float step;
        private float fade;
        private boolean stopping;

        private FadingSection(SoundEvent event, float peak) {
            super(event, SoundSource.MUSIC, RandomSource.create());
            this.peak = peak;
            // 0.65 / 60 ≈ 0.0108 of fade per tick.
            this.step = peak / FADE_TICKS;
            this.volume = 1f;
            this.looping = true;
            // Relative with no attenuation, so the track plays at the listener at the same
            // loudness wherever the player stands.
            this.relative = true;
            this.attenuation = SoundInstance.Attenuation.NONE;
        }

        /**
         * Only the sign matters: a target of zero or less starts the fade-out, and any positive
         * target cancels it and heads back to peak.
         */
        private void fadeTo(float target) {
            this.stopping = target <= 0f;
        }

        /**
         * Moves fade one step toward its target and clamps so it never overshoots; for example,
         * fading out from 0.005 lands on exactly 0.
         */
        @Override
        public void tick() {
            float target = stopping ? 0f : peak;
            if (fade < target) {
                fade = Math.min(target, fade + step);
            } else if (fade > target) {
                fade = Math.max(target, fade - step);
            }
        }

        @Override
        public float getVolume() {
            return super.getVolume() * Mth.clamp(fade, 0f, 1f);
        }

        @Override
        public boolean isStopped() {
            // Stops only after a fade-out was asked for and the level is practically zero, so a
            // section that is still rising, or held at peak, keeps playing.
            return stopping && fade <= 0.001f;
        }

        @Override
        public boolean canStartSilent() {
            // The first getVolume is 0, so without this the sound could be rejected as silent.
            return true;
        }
    }
}
