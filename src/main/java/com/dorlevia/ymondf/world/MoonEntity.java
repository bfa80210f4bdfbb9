/*
 * A server-driven boss whose progress runs from 1 down to 0 as damage or strike lowers it.
 * Crossing a quarter boundary changes the MoonPhase and starts a 60-tick transition that fades old
 * summons one at a time while replacements spawn; reaching 0 starts a 90-tick death sequence that
 * ends with the defeated flag. Progress, transition countdown, hit flash, death countdown and
 * defeated state are synched to clients; the summon UUID lists and timers live only on the server
 * and are not saved. A static field names the moon running the fight, and other moons in the same
 * level idle while it stays live.
 */
package com.dorlevia.ymondf.world;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The moon boss as an entity. Server-authoritative: progress, hit flash and death state live in
 * synched data, and its summons are tracked by UUID.
 */
public class MoonEntity extends Entity {

    /**
     * Tag added to every summon this moon spawns.
     */
    public static final String SUMMON_TAG = "ymondf_arena_moon";
    /**
     * Tick lengths; transitionBlend and deathProgress divide by these, and the countdowns start
     * from them.
     */
    public static final int TRANSITION_TICKS = 60;
    public static final int HIT_FLASH_TICKS = 8;
    public static final int DEATH_TICKS = 90;

    /**
     * Progress in 0..1, starting at 1; setProgress clamps every write.
     */
    private static final EntityDataAccessor<Float> DATA_PROGRESS =
            SynchedEntityData.defineId(MoonEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Client-visible copy of fadeTimer, counting down from TRANSITION_TICKS to 0.
     */
    private static final EntityDataAccessor<Integer> DATA_TRANSITION =
            SynchedEntityData.defineId(MoonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_HIT =
            SynchedEntityData.defineId(MoonEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_DEFEATED =
            SynchedEntityData.defineId(MoonEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Remaining death ticks; any value above 0 means the moon is dying.
     */
    private static final EntityDataAccessor<Integer> DATA_DEATH =
            SynchedEntityData.defineId(MoonEntity.class, EntityDataSerializers.INT);

    /**
     * Ticks between spawn rolls outside a transition.
     */
    private static final int SPAWN_INTERVAL = 26;
    private static final int MOB_CAP = 26; // cap on tracked summons
    /**
     * Summons spawn on a ring around X 0, Z 0, not around the moon's own position.
     */
    private static final double SPAWN_MIN_RADIUS = 6.0;
    private static final double SPAWN_MAX_RADIUS = 24.0;

    /** The moon currently running the fight. */
    private static MoonEntity active;

    /**
     * UUIDs of summons from the current phase; fading holds the previous phase's summons awaiting
     * removal.
     */
    private final List<UUID> summons = new ArrayList<>();
    private final List<UUID> fading = new ArrayList<>();
    private int spawnTimer;
    private int fadeTimer;

    public MoonEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        setNoGravity(true);
    }

    public static MoonEntity active() {
        return active;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_PROGRESS, 1f);
        builder.define(DATA_TRANSITION, 0);
        builder.define(DATA_HIT, 0);
        builder.define(DATA_DEFEATED, false);
        builder.define(DATA_DEATH, 0);
    }

    public boolean isDefeated() {
        return getEntityData().get(DATA_DEFEATED);
    }

    public boolean isDying() {
        return getEntityData().get(DATA_DEATH) > 0;
    }

    /** 0 at the start of the death animation, 1 at its end; 0 when not dying. */
    public float deathProgress(float partialTick) {
        int remaining = getEntityData().get(DATA_DEATH);
        if (remaining <= 0) return 0f;
        return Mth.clamp((DEATH_TICKS - remaining + partialTick) / DEATH_TICKS, 0f, 1f);
    }

    /**
     * The guard makes this run once. It starts the death countdown but leaves DATA_DEFEATED false
     * until finishDeath, so isDying, not isDefeated, marks the animation.
     */
    private void defeat() {
        if (isDefeated() || isDying()) return;
        getEntityData().set(DATA_DEATH, DEATH_TICKS);
        if (level() instanceof ServerLevel server) {
            // Copies both lists so current and fading summons are discarded together.
            List<UUID> leaving = new ArrayList<>(summons);
            leaving.addAll(fading);
            for (UUID id : leaving) {
                Entity summon = server.getEntity(id);
                if (summon != null) summon.discard();
            }
            for (ServerPlayer player : server.players()) {
                player.playNotifySound(SoundEvents.GLASS_BREAK, SoundSource.NEUTRAL, 3.0f, 0.35f);
            }
        }
        summons.clear();
        fading.clear();
        // A dying moon is not yet defeated, so without this release other moons in the level would
        // stay idle for the whole death sequence.
        if (active == this) active = null;
        NeoForge.EVENT_BUS.post(new MoonDefeatedEvent(this));
    }

    /**
     * Once defeated, tick skips both the death branch and the fight branch, leaving an inert moon.
     */
    private void finishDeath() {
        getEntityData().set(DATA_DEATH, 0);
        getEntityData().set(DATA_DEFEATED, true);
        if (level() instanceof ServerLevel server) {
            Vec3 at = ArenaBuilder.renderCenter(getX(), getY(), getZ());
            for (ServerPlayer player : server.players()) {
                server.sendParticles(player, ParticleTypes.END_ROD, true, at.x, at.y, at.z, 220, 22.0, 22.0, 22.0, 0.6);
                server.sendParticles(player, ParticleTypes.LARGE_SMOKE, true, at.x, at.y, at.z, 90, 16.0, 16.0, 16.0, 0.08);
                server.sendParticles(player, ParticleTypes.FLASH, true, at.x, at.y, at.z, 4, 6.0, 6.0, 6.0, 0.0);
                player.playNotifySound(SoundEvents.GENERIC_EXPLODE.value(), SoundSource.NEUTRAL, 3.0f, 0.5f);
            }
        }
    }

    public float getProgress() {
        return getEntityData().get(DATA_PROGRESS);
    }

    /**
     * Subtracting 0.3 from 0.1 stores 0, not a negative value.
     */
    public void setProgress(float progress) {
        getEntityData().set(DATA_PROGRESS, Mth.clamp(progress, 0f, 1f));
    }

    public MoonPhase getPhase() {
        return MoonPhase.of(getProgress());
    }

    public int getTransitionTicks() {
        return getEntityData().get(DATA_TRANSITION);
    }

    /**
     * Remaining hit-flash ticks, counted down from 8 by the server tick.
     */
    public int hitFlash() {
        return getEntityData().get(DATA_HIT);
    }

    /** Damage with a hit flash. Ignored on the client and once the moon is dying or defeated. */
    public void strike(float amount) {
        if (level().isClientSide() || isDefeated() || isDying()) return;
        getEntityData().set(DATA_HIT, HIT_FLASH_TICKS);
        damage(amount);
    }

    /** 0 at the start of a transition, 1 once settled into the new phase. */
    public float transitionBlend(float partialTick) {
        int remaining = getTransitionTicks();
        if (remaining <= 0) return 1f;
        return Mth.clamp((TRANSITION_TICKS - remaining + partialTick) / TRANSITION_TICKS, 0f, 1f);
    }

    /** Server-authoritative damage. Crossing a quartile boundary fires the transition; zero defeats the moon. */
    public void damage(float amount) {
        if (level().isClientSide() || isDefeated() || isDying()) return;
        MoonPhase before = getPhase();
        setProgress(getProgress() - amount);
        if (getProgress() <= 0f) {
            defeat();
            return;
        }
        MoonPhase after = getPhase();
        if (after != before) beginTransition(before, after);
    }

    /**
     * Restarts the timers even when a transition is already running; current summons join whatever
     * is still fading.
     */
    private void beginTransition(MoonPhase from, MoonPhase to) {
        getEntityData().set(DATA_TRANSITION, TRANSITION_TICKS);
        // fadeTimer is server-only; tickTransition counts the synched DATA_TRANSITION down with it.
        fadeTimer = TRANSITION_TICKS;
        // Regular spawning resumes a full SPAWN_INTERVAL after the transition ends.
        spawnTimer = 0;
        fading.addAll(summons); // old minions are faded out over the transition
        summons.clear();
        NeoForge.EVENT_BUS.post(new MoonPhaseChangeEvent(this, from, to));
    }

    @Override
    public void tick() {
        super.tick();
        // Only the server counts the flash down; clients read the synched value.
        if (!level().isClientSide()) {
            int flash = getEntityData().get(DATA_HIT);
            if (flash > 0) getEntityData().set(DATA_HIT, flash - 1);
        }
        // The early return keeps transitions and summon spawning from running while the moon is
        // dying.
        if (level() instanceof ServerLevel server) {
            int death = getEntityData().get(DATA_DEATH);
            if (death > 0) {
                tickDeath(server, death);
                return;
            }
        }
        if (level() instanceof ServerLevel server && !isDefeated()) {
            // While another live moon in this level is active, this one stays idle.
            if (active != this) {
                // An active moon that is removed, defeated or in a different level does not block
                // this one, which then takes over the shared static field.
                if (active != null && !active.isRemoved() && !active.isDefeated() && active.level() == level()) {
                    return;
                }
                active = this;
            }
            tickTransition(server);
            tickSummons(server);
        }
    }

    /**
     * Effects fire when remaining is a multiple of 3. Their spread grows from 6 at remaining 90 to
     * 18 at remaining 45 and about 29 at remaining 3.
     */
    private void tickDeath(ServerLevel server, int remaining) {
        int next = remaining - 1;
        getEntityData().set(DATA_DEATH, next);
        if (remaining % 3 == 0) {
            Vec3 at = ArenaBuilder.renderCenter(getX(), getY(), getZ());
            double spread = 6.0 + 24.0 * (1.0 - remaining / (double) DEATH_TICKS);
            for (ServerPlayer player : server.players()) {
                server.sendParticles(player, ParticleTypes.ASH, true, at.x, at.y, at.z, 12, spread, spread, spread, 0.18);
                server.sendParticles(player, ParticleTypes.SMALL_FLAME, true, at.x, at.y, at.z, 6,
                        spread * 0.6, spread * 0.6, spread * 0.6, 0.02);
            }
        }
        // Pull the remaining arena mobs up into the moon and remove them once they arrive.
        Vec3 maw = new Vec3(0.5, 140.0, 0.5);
        // Each tick every living non-avatar mob moves 0.9 blocks toward the maw and is discarded
        // once within 4 blocks (squared distance under 16). Velocity is zeroed and hurtMarked set
        // so the movement is pushed to clients.
        for (Mob mob : server.getEntitiesOfClass(Mob.class, ArenaEvents.SWEEP)) {
            if (mob instanceof MoonAvatarEntity || !mob.isAlive()) continue;
            Vec3 to = maw.subtract(mob.position());
            if (to.lengthSqr() < 16.0) {
                mob.discard();
                continue;
            }
            Vec3 step = to.normalize().scale(0.9);
            mob.setPos(mob.getX() + step.x, mob.getY() + step.y, mob.getZ() + step.z);
            mob.setDeltaMovement(Vec3.ZERO);
            mob.hurtMarked = true;
        }
        // This runs on the 90th tick after defeat, when the countdown reaches 0.
        if (next <= 0) finishDeath();
    }

    /** Summons from the previous phase despawn one at a time instead of all at once. */
    private void tickTransition(ServerLevel server) {
        if (fadeTimer <= 0) return;
        if (fadeTimer % 7 == 0) {
            if (!fading.isEmpty()) {
                Entity stale = server.getEntity(fading.remove(0));
                if (stale != null) stale.discard();
            }
            // Challenge speeds up: replacements spawn while the old ones are still dying.
            if (summons.size() < MOB_CAP) spawnSummon(server, getPhase().pick(server.random));
        }
        fadeTimer--;
        getEntityData().set(DATA_TRANSITION, fadeTimer);
        if (fadeTimer <= 0) {
            for (UUID id : fading) {
                Entity stale = server.getEntity(id);
                if (stale != null) stale.discard();
            }
            fading.clear();
        }
    }

    private void tickSummons(ServerLevel server) {
        // Drops UUIDs the level can no longer resolve, so dead or removed summons free space under
        // MOB_CAP.
        summons.removeIf(id -> server.getEntity(id) == null);
        // Returning here also leaves spawnTimer uncounted during the transition.
        if (fadeTimer > 0) return; // no regular spawns during the transition
        // Counting from 0, the 26th call reaches SPAWN_INTERVAL and rolls for a spawn.
        if (++spawnTimer < SPAWN_INTERVAL) return;
        spawnTimer = 0;
        if (summons.size() >= MOB_CAP) return;
        // 90% chance of a spawn each interval.
        if (server.random.nextFloat() < 0.9f) {
            spawnSummon(server, getPhase().pick(server.random));
        }
    }

    /**
     * Tries up to 8 random points on the ring; if every point lacks ground, nothing spawns on this
     * call.
     */
    private void spawnSummon(ServerLevel server, EntityType<?> type) {
        if (type == null) return;
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = server.random.nextDouble() * Math.PI * 2;
            double dist =
                    SPAWN_MIN_RADIUS
                            + server.random.nextDouble() * (SPAWN_MAX_RADIUS - SPAWN_MIN_RADIUS);
            // For angle 0 and dist 10 this gives block (10, 0), and the mob is placed at 10.5,
            // 101, 0.5.
            int x = (int) Math.round(Math.cos(angle) * dist);
            int z = (int) Math.round(Math.sin(angle) * dist);
            BlockPos pos = new BlockPos(x, 101, z);
            // Only the block beneath is checked, not the space the mob will stand in.
            if (level().getBlockState(pos.below()).isAir()) continue; // needs ground underneath

            Entity mob = type.create(server);
            // A failed create ends the whole call without trying other points.
            if (mob == null) return;
            mob.moveTo(x + 0.5, 101.0, z + 0.5,
                    server.random.nextFloat() * 360f, 0f);
            mob.addTag(SUMMON_TAG);
            if (mob instanceof Mob living) {
                // Keep summons from despawning.
                living.setPersistenceRequired();
                applyBuffs(living);
            }
            server.addFreshEntity(mob);
            summons.add(mob.getUUID());
            return;
        }
    }

    /**
     * An amplifier of -1 skips that effect; 0 means level I. FULL_MOON gives Strength I, Health
     * Boost II and Speed I. Duration -1 makes the effects infinite, and the two false flags hide
     * their particles.
     */
    private void applyBuffs(Mob mob) {
        MoonPhase phase = getPhase();
        if (phase.strengthAmplifier() >= 0) {
            mob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, -1, phase.strengthAmplifier(), false, false));
        }
        if (phase.healthAmplifier() >= 0) {
            mob.addEffect(new MobEffectInstance(MobEffects.HEALTH_BOOST, -1, phase.healthAmplifier(), false, false));
            mob.setHealth(mob.getMaxHealth()); // HEALTH_BOOST doesn't retro-fill on apply
        }
        if (phase.speedAmplifier() >= 0) {
            mob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, -1, phase.speedAmplifier(), false, false));
        }
    }

    /**
     * Releases the static slot so another moon can claim the fight.
     */
    @Override
    public void remove(RemovalReason reason) {
        if (active == this) active = null;
        super.remove(reason);
    }

    /**
     * Only progress, defeated and death state are restored; transition, hit flash, timers and
     * summon lists start empty after a load.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setProgress(tag.getFloat("Progress"));
        getEntityData().set(DATA_DEFEATED, tag.getBoolean("Defeated"));
        getEntityData().set(DATA_DEATH, tag.getInt("Death"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Progress", getProgress());
        tag.putBoolean("Defeated", isDefeated());
        tag.putInt("Death", getEntityData().get(DATA_DEATH));
    }

    @Override
    public boolean isPickable() {
        return false; // it's a sky object — you don't right-click the moon
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return true; // it's in the sky by design — never cull-skip it
    }

    /**
     * Grows the culling box by 340 blocks on every side so the moon stays drawn from far away.
     */
    @Override
    public AABB getBoundingBoxForCulling() {
        return super.getBoundingBoxForCulling().inflate(340);
    }
}
