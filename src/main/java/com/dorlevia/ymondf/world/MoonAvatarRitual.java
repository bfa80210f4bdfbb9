/*
 * Drives the moon's second battle phase. When a moon is defeated, it spawns a hidden, dormant
 * avatar at the moon's position and starts a cutscene for each player in that level, then poses
 * the avatar on a fixed timeline keyed to the cutscene's tick. Two maps keyed by dimension hold
 * the shared state: ELAPSED keeps the last cutscene tick seen and ORIGIN keeps the point the fall
 * starts from. Both are seeded by onMoonDefeated or debugPlay, advanced by onCutsceneTick, and
 * cleared on the last tick, when the cutscene finishes, or at once if no cutscene could start.
 * onLogin reads ELAPSED to resume a reconnecting player mid-scene, and recover restarts the phase
 * when a defeated moon remains without an avatar.
 */
package com.dorlevia.ymondf.world;

import com.mojang.logging.LogUtils;
import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.cutscene.event.CutsceneFinishedEvent;
import com.dorlevia.sqdclib.cutscene.event.CutsceneTickEvent;
import com.dorlevia.sqdclib.dialogue.Dialogues;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "ymondf")
public final class MoonAvatarRitual {

    private static final String LIB = "sqdclib";
    public static final ResourceLocation CUTSCENE
            = ResourceLocation.fromNamespaceAndPath(LIB, "avatar_descent");
    public static final ResourceLocation DIALOGUE
            = ResourceLocation.fromNamespaceAndPath(LIB, "avatar_descent");

    /**
     * Timeline marks in cutscene ticks: the avatar is hidden until 80, falls until 150, lies until
     * 210 and rises by 250. The halo grows to half by 380, dialogue starts at 500, the halo is
     * full from 596, and the final state is set at 599.
     */
    private static final int TOTAL_TICKS = 600;
    private static final int FALL_START = 80;
    private static final int LAND_TICK = 150;
    private static final int RISE_START = 210;
    private static final int RISE_END = 250;
    private static final int DIALOGUE_TICK = 500;
    private static final int HALO_FULL_TICK = 596;

    /**
     * Last cutscene tick applied and fall start point for each dimension; entries exist only while
     * a ritual is in progress.
     */
    private static final Map<ResourceKey<Level>, Integer> ELAPSED = new HashMap<>();
    private static final Map<ResourceKey<Level>, Vec3> ORIGIN = new HashMap<>();

    private static final SoundEvent IMPACT = SoundEvent.createVariableRangeEvent(
            ResourceLocation.withDefaultNamespace("entity.generic.explode"));
    private static final Logger LOGGER = LogUtils.getLogger();

    public static void onMoonDefeated(MoonDefeatedEvent event) {
        // Runs on the server only, and a repeat defeat does nothing while a non-clone avatar
        // already stands in the sweep area.
        if (!(event.getMoon().level() instanceof ServerLevel level) || avatarPresent(level)) {
            return;
        }
        MoonAvatarEntity avatar = ArenaEntities.AVATAR.get().create(level);
        if (avatar == null) {
            return;
        }
        Vec3 origin = new Vec3(event.getMoon().getX(),
                event.getMoon().getY(), event.getMoon().getZ());
        // Spawned with alpha, halo and lie at 0 and dormant, at the moon's position, which is
        // stored in ORIGIN as the fall start.
        avatar.moveTo(origin.x, origin.y, origin.z, 180F, 20F);
        avatar.setAlpha(0F);
        avatar.setHalo(0F);
        avatar.setLie(0F);
        avatar.setDormant(true);
        level.addFreshEntity(avatar);
        ORIGIN.put(level.dimension(), origin);

        // ELAPSED is seeded before any cutscene starts, so a player who joins now is resumed from
        // tick 0 by onLogin.
        ELAPSED.put(level.dimension(), 0);
        Vec3 at = ArenaBuilder.renderCenter(
                event.getMoon().getX(), event.getMoon().getY(), event.getMoon().getZ());
        boolean played = false;
        // Each player gets the burst and the cutscene separately; a throw from Cutscenes.play is
        // logged and counted as not started.
        for (ServerPlayer player : level.players()) {
            level.sendParticles(player,
                    ParticleTypes.END_ROD, true, at.x, at.y, at.z, 240, 18, 18, 18, 0.35);
            level.sendParticles(player,
                    ParticleTypes.LARGE_SMOKE, true, at.x, at.y, at.z, 80, 12, 12, 12, 0.05);
            level.sendParticles(player,
                    ParticleTypes.FLASH, true, at.x, at.y, at.z, 4, 5, 5, 5, 0);
            player.playNotifySound(SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 2.4F, 0.42F);
            boolean ok = false;
            try {
                ok = Cutscenes.play(player, CUTSCENE);
            } catch (Throwable throwable) {
                LOGGER.error("[ymondf] cutscene {} failed to start", CUTSCENE, throwable);
            }
            LOGGER.info("[ymondf] cutscene {} -> {} ({})",
                    CUTSCENE, ok, player.getName().getString());
            // played ends true if at least one player's cutscene started.
            played |= ok;
        }
        LOGGER.info("[ymondf] avatar spawned at arena centre, ritual ticking: {}", played);

        // Fallback when no player got the cutscene: the avatar is shown, woken and placed on the
        // ground point, and both state entries are dropped.
        if (!played) {
            avatar.setAlpha(1F);
            avatar.setHalo(1F);
            avatar.setLie(0F);
            avatar.setDormant(false);
            avatar.moveTo(0.5, 101, 0.5, 180F, 0F);
            ORIGIN.remove(level.dimension());
            ELAPSED.remove(level.dimension());
        }
    }

    /**
     * Handles only the avatar_descent cutscene in the arena dimension. Each tick event stores its
     * tick and applies the timeline for it, so the avatar follows the cutscene clock rather than a
     * counter of its own; the timeline is applied once per event received. On the final tick
     * (duration - 1) ELAPSED is dropped, so later logins are no longer resumed.
     */
    @SubscribeEvent
    public static void onCutsceneTick(CutsceneTickEvent event) {
        if (!CUTSCENE.equals(event.getCutscene())) {
            return;
        }
        ServerPlayer player = event.getPlayer();
        if (!(player.level() instanceof ServerLevel level)
                || !level.dimension().equals(ArenaBuilder.KEY)) {
            return;
        }
        int tick = event.getTick();
        ELAPSED.put(level.dimension(), tick);
        applyTimeline(level, tick);
        if (tick >= event.getDuration() - 1) {
            ELAPSED.remove(level.dimension());
        }
    }

    /**
     * Poses the avatar for one tick. The position is recomputed from ORIGIN on each call, so
     * applying the same tick twice gives the same pose; if ORIGIN is missing, the fall starts at
     * (0.5, 140, 0.5). Sounds, particles and dialogue fire only on exact ticks (150, 500, 599), so
     * a tick that never arrives skips its effect.
     */
    private static void applyTimeline(ServerLevel level, int elapsed) {
        MoonAvatarEntity avatar = primary(level);
        Vec3 ground = new Vec3(0.5, 101, 0.5);
        if (avatar != null) {
            Vec3 origin = ORIGIN.getOrDefault(
                    level.dimension(), new Vec3(0.5, 140, 0.5));

            if (elapsed < FALL_START) {
                avatar.moveTo(origin.x, origin.y, origin.z, 180F, 20F);
                avatar.setAlpha(0F);
                avatar.setLie(0F);
            } else if (elapsed < LAND_TICK) {
                // Example: tick 115 gives progress 35/70 = 0.5 and eased 0.25, so the avatar is a
                // quarter of the way down plus a sine arc of 7 blocks. Alpha is progress * 4 and
                // reaches 1 from tick 98.
                float progress = (elapsed - FALL_START)
                        / (float) (LAND_TICK - FALL_START);
                float eased = progress * progress;
                Vec3 at = origin.lerp(ground, eased)
                        .add(0, Math.sin(progress * Math.PI) * 7.0, 0);
                avatar.moveTo(at.x, at.y, at.z, 180F, 45F);
                avatar.setAlpha(Mth.clamp(progress * 4F, 0F, 1F));
                avatar.setLie(0F);
            } else {
                avatar.setAlpha(1F);
                // Landing effects run only when the tick equals LAND_TICK exactly; the avatar is
                // snapped to the ground point and is not moved again afterwards.
                if (elapsed == LAND_TICK) {
                    avatar.moveTo(ground.x, ground.y, ground.z, 180F, 0F);
                    level.playSound(null, ground.x, ground.y, ground.z,
                            IMPACT, SoundSource.NEUTRAL, 5F, 0.35F);
                    for (ServerPlayer player : level.players()) {
                        level.sendParticles(player,
                                ParticleTypes.LARGE_SMOKE, true,
                                ground.x, ground.y, ground.z, 90, 2.6, 0.7, 2.6, 0.22);
                        level.sendParticles(player,
                                ParticleTypes.END_ROD, true,
                                ground.x, ground.y + 0.5, ground.z, 70, 1.6, 0.8, 1.6, 0.35);
                        level.sendParticles(player,
                                ParticleTypes.FLASH, true,
                                ground.x, ground.y + 1.0, ground.z, 3, 0.8, 0.8, 0.8, 0);
                    }
                }

                float lie;
                if (elapsed < RISE_START) {
                    lie = 1F;
                } else if (elapsed < RISE_END) {
                    // Tick 230 gives lie 1 - 20/40 = 0.5, which falls linearly to 0 at tick 250.
                    lie = 1F - (elapsed - RISE_START) / (float) (RISE_END - RISE_START);
                } else {
                    lie = 0F;
                }
                avatar.setLie(lie);
            }

            float halo;
            if (elapsed < RISE_END) {
                halo = 0F;
            } else if (elapsed < DIALOGUE_TICK) {
                // The halo ramps over 130 ticks to half: tick 315 gives 0.5 * 65/130 = 0.25. It
                // holds at 0.5 from tick 380 until 596, then becomes 1.
                halo = 0.5F * Mth.clamp(
                        (elapsed - RISE_END) / 130F, 0F, 1F);
            } else if (elapsed < HALO_FULL_TICK) {
                halo = 0.5F;
            } else {
                halo = 1F;
            }
            avatar.setHalo(halo);
        }


        // Runs even when no avatar is found; players already in a dialogue are skipped.
        if (elapsed == DIALOGUE_TICK) {
            level.playSound(null, 0.5, 102, 0.5, SoundEvents.BELL_RESONATE,
                    SoundSource.NEUTRAL, 3F, 0.7F);
            if (avatar != null) {
                avatar.setCast(30);
            }
            for (ServerPlayer player : level.players()) {
                if (!Dialogues.isTalking(player)) {
                    boolean ok = Dialogues.start(player, DIALOGUE);
                    LOGGER.info("[ymondf] dialogue {} -> {}", DIALOGUE, ok);
                }
            }
        }


        // Last tick of the 600-tick timeline: the avatar is woken and ORIGIN is dropped, while
        // ELAPSED is removed by onCutsceneTick.
        if (elapsed == TOTAL_TICKS - 1 && avatar != null) {
            avatar.setHalo(1F);
            avatar.setLie(0F);
            avatar.setDormant(false);
            ORIGIN.remove(level.dimension());
            LOGGER.info("[ymondf] cinematic finished, avatar engaged");
        }
    }

    /**
     * Any end of the cutscene, whatever the reason, clears both state entries and puts the avatar
     * in its final woken state, so a skipped or aborted scene still ends with it awake.
     */
    @SubscribeEvent
    public static void onCutsceneFinished(CutsceneFinishedEvent event) {
        if (!CUTSCENE.equals(event.getCutscene())) {
            return;
        }
        ServerPlayer player = event.getPlayer();
        if (!(player.level() instanceof ServerLevel level)
                || !level.dimension().equals(ArenaBuilder.KEY)) {
            return;
        }
        ELAPSED.remove(level.dimension());
        ORIGIN.remove(level.dimension());
        MoonAvatarEntity avatar = primary(level);
        if (avatar != null) {
            avatar.setAlpha(1F);
            avatar.setHalo(1F);
            avatar.setLie(0F);
            avatar.setDormant(false);
        }
        LOGGER.info("[ymondf] cinematic finished: {} ({})",
                event.getReason(), player.getName().getString());
    }

    /**
     * Acts only when ELAPSED has an entry for the player's level. The resume tick is capped at
     * 599, the halo is set to 1 at or past the dialogue tick and to 0.5 otherwise, and the
     * dialogue is restarted if it was already due.
     */
    public static void onLogin(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        Integer elapsed = ELAPSED.get(level.dimension());
        if (elapsed == null) {
            return;
        }
        MoonAvatarEntity avatar = primary(level);
        if (avatar != null) {
            avatar.setAlpha(1F);
            avatar.setHalo(elapsed >= DIALOGUE_TICK ? 1F : 0.5F);
        }
        try {
            Cutscenes.play(player, CUTSCENE, Math.min(elapsed, TOTAL_TICKS - 1));
        } catch (Throwable throwable) {
            LOGGER.error("[ymondf] reconnect cutscene resume failed", throwable);
        }
        if (elapsed >= DIALOGUE_TICK && !Dialogues.isTalking(player)) {
            Dialogues.start(player, DIALOGUE);
        }
        LOGGER.info("[ymondf] reconnect resumed cutscene at tick {}", elapsed);
    }

    /**
     * Restarts the ritual for one player in the arena from the fixed origin (0.5, 140, 0.5),
     * creating an avatar if none exists; returns whether the cutscene started.
     */
    public static boolean debugPlay(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)
                || !level.dimension().equals(ArenaBuilder.KEY)) {
            return false;
        }
        MoonAvatarEntity avatar = primary(level);
        if (avatar == null) {
            avatar = ArenaEntities.AVATAR.get().create(level);
            LOGGER.info("[ymondf] debugPlay: create avatar={}", avatar != null);
            if (avatar == null) {
                return false;
            }
            level.addFreshEntity(avatar);
            LOGGER.info("[ymondf] debugPlay: avatar added");
        }
        Vec3 origin = new Vec3(0.5, 140, 0.5);
        avatar.moveTo(origin.x, origin.y, origin.z, 180F, 20F);
        avatar.setAlpha(0F);
        avatar.setHalo(0F);
        avatar.setLie(0F);
        avatar.setCast(0);
        avatar.setDormant(true);
        ORIGIN.put(level.dimension(), origin);
        ELAPSED.put(level.dimension(), 0);
        LOGGER.info("[ymondf] debugPlay: playing");
        boolean ok = false;
        try {
            ok = Cutscenes.play(player, CUTSCENE);
        } catch (Throwable throwable) {
            LOGGER.error("[ymondf] cutscene {} failed to start", CUTSCENE, throwable);
        }
        LOGGER.info("[ymondf] debugPlay: played={}", ok);
        // As in onMoonDefeated: with no cutscene no tick events arrive, so the avatar wakes on the
        // ground at once and the state maps are cleared.
        if (!ok) {
            avatar.setAlpha(1F);
            avatar.setHalo(1F);
            avatar.setDormant(false);
            avatar.moveTo(0.5, 101, 0.5, 180F, 0F);
            ORIGIN.remove(level.dimension());
            ELAPSED.remove(level.dimension());
        }
        return ok;
    }

    /**
     * Restarts phase two when no non-clone avatar exists but a defeated moon lies in the sweep
     * area; the first defeated moon found is used.
     */
    public static void recover(ServerLevel level) {
        if (primary(level) != null) {
            return;
        }
        for (MoonEntity moon : level.getEntitiesOfClass(
                MoonEntity.class, ArenaEvents.SWEEP)) {
            if (moon.isDefeated()) {
                LOGGER.info("[ymondf] recover: defeated moon found, starting phase two");
                onMoonDefeated(new MoonDefeatedEvent(moon));
                return;
            }
        }
    }

    /**
     * Returns the first non-clone avatar inside ArenaEvents.SWEEP, in the order getEntitiesOfClass
     * returns them, or null if there is none.
     */
    private static MoonAvatarEntity primary(ServerLevel level) {
        for (MoonAvatarEntity avatar : level.getEntitiesOfClass(
                MoonAvatarEntity.class, ArenaEvents.SWEEP)) {
            if (!avatar.isClone()) {
                return avatar;
            }
        }
        return null;
    }

    /**
     * Runs the same search as primary: the first non-clone avatar in the sweep area, or null.
     */
    public static MoonAvatarEntity anyAvatar(ServerLevel level) {
        for (MoonAvatarEntity avatar : level.getEntitiesOfClass(
                MoonAvatarEntity.class, ArenaEvents.SWEEP)) {
            if (!avatar.isClone()) {
                return avatar;
            }
        }
        return null;
    }

    public static boolean hasAvatar(ServerLevel level) {
        return primary(level) != null;
    }

    private static boolean avatarPresent(ServerLevel level) {
        return primary(level) != null;
    }

    private MoonAvatarRitual() {
    }
}
