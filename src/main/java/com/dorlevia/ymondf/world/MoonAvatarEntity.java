/*
 * A flying boss monster whose server-side tick drives its movement, a once-per-phase ultimate, a
 * six-skill rotation and delayed ground strikes, while clients only read the synced entity data.
 * hurt() turns a lethal hit in any but the last phase into a phase advance with refilled health
 * and a short invulnerable break. tick() either counts a running ultimate down while the Avatar
 * stays dormant, or steers it, resolves pending pillars, waits out the break and cooldown, and
 * then asks MoonAvatarCombat to cast the next skill, using the returned value as the new cooldown.
 * Clones are the same entity type with the clone flag set; they only count their lifetime down and
 * then vanish. Of this class's own state, only the phase and the clone flag are written to save
 * data.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.ymondf.item.YmondfItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.LoggerFactory;

/**
 * 月神分身 (Moon Avatar): a four-phase boss. Striking it down to 0 in one of the
 * first three phases does not kill it; it enters the next phase with all 375 HP back.
 * Its skills and ultimates are run by {@link MoonAvatarCombat}.
 */
public class MoonAvatarEntity extends Monster {
    /**
     * Phases are indexed 0 to 3. A lethal hit only advances the phase while the index is below 3,
     * so the Avatar can only die in the fourth phase.
     */
    public static final int PHASE_COUNT = 4;
    /** Every phase starts with the same HP pool (375). */
    public static final float PHASE_HEALTH = 375.0F;
    /**
     * Replaces the incoming amount rather than adding to it.
     */
    public static final float UNARMED_DAMAGE = 2.0F;

    /**
     * Holds the raw stored value, which loaded save data may put out of range; getPhase() clamps
     * it on every read.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.INT);
    /**
     * Ticks left in the current cast animation; tick() lowers it by one per server tick and
     * isCasting() reports any value above zero.
     */
    private static final EntityDataAccessor<Integer> DATA_CAST = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_CLONE = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> DATA_ALPHA = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_HALO = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_DORMANT = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> DATA_LIE = SynchedEntityData.defineId(MoonAvatarEntity.class, EntityDataSerializers.FLOAT);

    /** A delayed impact zone left on the ground by the "light pillar" skills. */
    private static final class Pillar {
        private final Vec3 pos;
        /**
         * Lowered once per boss tick in tickPillars(); the pillar strikes and is removed when this
         * reaches zero.
         */
        private int ticks;

        private Pillar(Vec3 pos, int ticks) {
            this.pos = pos;
            this.ticks = ticks;
        }
    }

    /**
     * Pending strikes owned by this Avatar; they are only advanced while the Avatar is awake and
     * are not saved.
     */
    private final List<Pillar> pillars = new ArrayList<>();

    /**
     * Ticks until the next skill; after each rotation cast it is replaced by the value castSkill
     * returns.
     */
    private int skillCooldown = 70;
    private int cloneCooldown = 160;
    private int hurtTimer;
    /**
     * Ticks of post-phase-break invulnerability; during this window skills also pause, but
     * movement and pillars keep running.
     */
    private int breakTicks;
    /**
     * Only counted down while this entity is a clone.
     */
    private int cloneLife = 200;
    /**
     * Counts awake ticks in the current phase and is compared against
     * MoonAvatarCombat.ULT_TIMEOUT.
     */
    private int phaseTicks;
    /**
     * Advanced before each cast, so after a reset to 0 the first skill cast is index 1: (0 + 1) %
     * 6 = 1.
     */
    private int skillIndex;
    /**
     * Limits the automatic ultimate to one per phase; a phase change or forcePhase() clears it.
     */
    private boolean ultUsed;
    /** The phase the ultimate is currently running at (-1 when none is active). */
    private int ultPhase = -1;
    /**
     * Remaining ultimate ticks, counting down, while ultElapsed counts up from 0 over the same
     * span.
     */
    private int ultTicks;
    private int ultElapsed;

    public MoonAvatarEntity(EntityType<? extends MoonAvatarEntity> type, Level level) {
        super(type, level);
        // No gravity, so all motion comes from the velocity set in hoverTowardTarget().
        this.setNoGravity(true);
        this.setPersistenceRequired();
        this.xpReward = 150;
        this.setCustomName(Component.translatable("entity.ymondf.moon_avatar"));
        if (!level.isClientSide) {
            // Equipment is only given on the server; a drop chance of 0 keeps the sword from
            // dropping on death.
            this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(YmondfItems.ABYSSAL_GREATSWORD.get()));
            this.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
        }
    }

    @Override
    protected void registerGoals() {
        // Only picks player targets; movement and skills are driven from tick().
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Defaults are first phase, not casting, not a clone, fully opaque, full halo, awake and
        // zero lie.
        builder.define(DATA_PHASE, 0);
        builder.define(DATA_CAST, 0);
        builder.define(DATA_CLONE, false);
        builder.define(DATA_ALPHA, 1.0F);
        builder.define(DATA_HALO, 1.0F);
        builder.define(DATA_DORMANT, false);
        builder.define(DATA_LIE, 0.0F);
    }

    public int getPhase() { return Mth.clamp(this.getEntityData().get(DATA_PHASE), 0, PHASE_COUNT - 1); }
    public boolean isClone() { return this.getEntityData().get(DATA_CLONE); }
    public boolean isCasting() { return this.getEntityData().get(DATA_CAST) > 0; }
    /** Synced body transparency (1 = opaque). */
    public float getAlpha() { return this.getEntityData().get(DATA_ALPHA); }
    /**
     * This setter and the other float setters below clamp to 0..1, so out-of-range input is stored
     * as the nearest bound.
     */
    public void setAlpha(float alpha) { this.getEntityData().set(DATA_ALPHA, Mth.clamp(alpha, 0.0F, 1.0F)); }
    /** Synced flag: while dormant the Avatar takes no damage, does not move and casts no skills. */
    public boolean isDormant() { return this.getEntityData().get(DATA_DORMANT); }
    /**
     * A negative tick count is stored as 0, which ends the cast.
     */
    public void setCast(int ticks) { this.getEntityData().set(DATA_CAST, Math.max(0, ticks)); }
    public void setDormant(boolean dormant) {
        this.getEntityData().set(DATA_DORMANT, dormant);
        // Dropping the target also makes hoverTowardTarget() damp the velocity to a stop.
        if (dormant) this.setTarget(null);
    }
    /** Synced lie intensity, from 0 to 1. */
    public float getLie() { return this.getEntityData().get(DATA_LIE); }

    /** Whether the ultimate is currently running. */
    public boolean isUltimateActive() { return this.ultPhase >= 0; }
    public void setLie(float lie) { this.getEntityData().set(DATA_LIE, Mth.clamp(lie, 0.0F, 1.0F)); }

    /** Synced halo brightness (1 = full, lower when dimmed). */
    public float getHalo() { return this.getEntityData().get(DATA_HALO); }
    public void setHalo(float value) { this.getEntityData().set(DATA_HALO, Mth.clamp(value, 0.0F, 1.0F)); }

        /**
         * Sets the clone flag, which makes hurt() refuse all damage and tick() do nothing but
         * count lifeTicks down to discard(). Health is set to 1 and the target is cleared.
         */
        public void becomeClone(int lifeTicks) {
            this.getEntityData().set(DATA_CLONE, true);
            this.cloneLife = lifeTicks;
            this.setHealth(1.0F);
            this.setTarget(null);
        }

        @Override
        public boolean hurt(DamageSource source, float amount) {
            // Clones, a dormant Avatar and the short window after a phase break take no damage;
            // the client leaves phase and health to the server's synced data.
            if (this.level().isClientSide() || this.isClone() || this.breakTicks > 0 || this.isDormant()) return false;
            // Empty-handed players can only scratch the Moon Avatar for a fixed 2 damage.
            if (source.getDirectEntity() instanceof Player player && player.getMainHandItem().isEmpty()) {
                // Only direct player hits are capped: a bare-handed hit of any size becomes 2,
                // while a projectile whose direct entity is not a player keeps its amount.
                amount = UNARMED_DAMAGE;
            }
            // Example: at 10 HP in phase 0 a 12-damage hit would be lethal, so the phase becomes 1
            // and HP returns to 375. super.hurt() is skipped, so the lethal hit applies none of
            // the normal damage handling. In phase 3 the hit falls through to super.hurt() and can
            // kill.
            if (this.getHealth() - amount <= 0.0F && this.getPhase() < PHASE_COUNT - 1) {
                this.getEntityData().set(DATA_PHASE, this.getPhase() + 1);
                this.setHealth(PHASE_HEALTH);
                // 60 ticks, about three seconds at the standard 20 ticks per second, in which
                // hurt() rejects damage.
                this.breakTicks = 60;
                this.skillCooldown = 50;
                this.cloneCooldown = 120;
                this.phaseTicks = 0;
                this.skillIndex = 0;
                this.ultUsed = false;
                phaseBurst();
                return true;
            }
            boolean damaged = super.hurt(source, amount);
            if (damaged) this.hurtTimer = 7;
            return damaged;
        }

        /**
         * Because burst() sends to every player in the level, the phase-change flash and the
         * beacon sound reach all players regardless of distance.
         */
        private void phaseBurst() {
            if (this.level() instanceof ServerLevel level) {
                Vec3 at = position().add(0, 1.6, 0);
                burst(level, ParticleTypes.END_ROD, at, 120, 1.4, 0.25);
                burst(level, ParticleTypes.FLASH, at, 3, 0.6, 0.0);
                for (ServerPlayer player : level.players()) {
                    player.playNotifySound(SoundEvents.BEACON_ACTIVATE, SoundSource.NEUTRAL, 1.6F, 0.6F);
                }
            }
        }

        @Override
        public void tick() {
            super.tick();
            // Combat logic runs only on the server; the client reads the synced entity data.
            if (!(this.level() instanceof ServerLevel level)) return;
            if (this.isClone()) {
                // Clones skip all combat logic and remove themselves once their lifetime runs out.
                if (--this.cloneLife <= 0) this.discard();
                return;
            }

            if (this.hurtTimer > 0) this.hurtTimer--;
            // Done before the ultimate branch, so the cast timer runs down during ultimates too.
            if (this.isCasting()) this.getEntityData().set(DATA_CAST, this.getEntityData().get(DATA_CAST) - 1);

            if (this.ultPhase >= 0) {
                int total = MoonAvatarCombat.ultimateDuration(this.ultPhase);
                // ultElapsed is passed before it is incremented. With a duration of 100,
                // tickUltimate sees elapsed values 0 through 99, and ultTicks falls from 100 to 0
                // over the same 100 calls.
                MoonAvatarCombat.tickUltimate(this, level, this.ultPhase, this.ultElapsed, total);
                this.ultElapsed++;
                if (--this.ultTicks <= 0) {
                    // ultPhase is cleared before finishUltimate runs, so the finished phase is
                    // kept in a local and isUltimateActive() already reports false inside that
                    // call.
                    int done = this.ultPhase;
                    this.ultPhase = -1;
                    this.setDormant(false);
                    this.skillCooldown = 60;
                    MoonAvatarCombat.finishUltimate(this, level, done);
                }
                return;
            }

            // Dormant = no movement, no skills, no pillars.
            if (this.isDormant()) return;

            // Dormant or ultimate ticks return earlier, so this only counts awake time.
            phaseTicks++;
            // Once every phase the Avatar starts its ultimate, either low on HP or after 600 ticks.
            if (!this.ultUsed) {
                // Guards against division by zero when max health is not positive by treating that
                // case as 0 health.
                float fraction = this.getMaxHealth() <= 0.0F ? 0.0F : this.getHealth() / this.getMaxHealth();
                // ULT_THRESHOLD is indexed by the clamped phase, so it needs at least PHASE_COUNT
                // entries.
                if (fraction <= MoonAvatarCombat.ULT_THRESHOLD[this.getPhase()] || this.phaseTicks >= MoonAvatarCombat.ULT_TIMEOUT) {
                    startUltimate(level);
                    return;
                }
            }

            hoverTowardTarget();
            tickPillars(level);

            // The break is checked first, so the skill cooldown does not run down during a break.
            if (this.breakTicks > 0) { this.breakTicks--; return; }
            if (this.skillCooldown > 0) { this.skillCooldown--; return; }

            LivingEntity target = this.getTarget();
            // With no live target the cooldown stays at 0, so a skill is cast on the first tick a
            // target appears.
            if (target == null || !target.isAlive()) return;

            // Six-skill round robin.
            this.skillIndex = (this.skillIndex + 1) % 6;
            this.skillCooldown = MoonAvatarCombat.castSkill(this, level, this.getPhase(), this.skillIndex, target);
        }

        /**
         * Sets the cast timer to the full duration so isCasting() stays true for the whole
         * ultimate. Dormancy clears the target and blocks damage until tick() ends the ultimate.
         * The log line reports the phase as a 1-based number.
         */
        private void startUltimate(ServerLevel level) {
            this.ultUsed = true;
            this.ultPhase = this.getPhase();
            this.ultTicks = MoonAvatarCombat.ultimateDuration(this.ultPhase);
            this.ultElapsed = 0;
            this.setCast(this.ultTicks);
            this.setDormant(true);
            MoonAvatarCombat.startUltimate(this, level, this.ultPhase);
            LoggerFactory.getLogger("ymondf")
                    .info("[ymondf] ultimate {} started at phase {}", this.ultPhase + 1, this.getPhase());
        }

        /**
         * The push only acts horizontally, aiming 1.8 above the target's feet, and the scaling
         * also decays vertical velocity. Beyond 4.5 blocks, velocity becomes v*0.9 + 0.075 toward
         * the target, which settles at 0.075/(1-0.9) = 0.75 blocks per tick. Closer in, it only
         * damps by 0.82 each tick.
         */
        private void hoverTowardTarget() {
            LivingEntity target = this.getTarget();
            if (target == null) {
                this.setDeltaMovement(this.getDeltaMovement().scale(0.8));
                return;
            }
            Vec3 to = target.position().add(0, 1.8, 0).subtract(this.position());
            double horizontal = Math.sqrt(to.x * to.x + to.z * to.z);
            if (horizontal > 4.5) {
                Vec3 push = new Vec3(to.x, 0.0, to.z).normalize().scale(0.075);
                this.setDeltaMovement(this.getDeltaMovement().scale(0.9).add(push));
            } else {
                this.setDeltaMovement(this.getDeltaMovement().scale(0.82));
            }
            this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        }

        /**
         * Counts clones of any Avatar within 24 blocks of this one's bounding box and tops them up
         * to two; with one alive, one is spawned. A null create() stops spawning. Each clone
         * appears 3 blocks away at a random angle, at this Avatar's height, and lives 160 ticks.
         */
        void summonClones(ServerLevel level) {
            int alive = 0;
            for (MoonAvatarEntity other : level.getEntitiesOfClass(MoonAvatarEntity.class, this.getBoundingBox().inflate(24.0))) {
                if (other.isClone()) alive++;
            }
            for (int i = alive; i < 2; i++) {
                MoonAvatarEntity clone = ArenaEntities.AVATAR.get().create(level);
                if (clone == null) return;
                double angle = this.random.nextDouble() * Math.PI * 2.0;
                clone.moveTo(this.getX() + Math.cos(angle) * 3.0, this.getY(), this.getZ() + Math.sin(angle) * 3.0, this.getYRot(), 0.0F);
                clone.becomeClone(160);
                level.addFreshEntity(clone);
                burst(level, ParticleTypes.SOUL_FIRE_FLAME, clone.position().add(0, 1.2, 0), 24, 0.6, 0.03);
            }
        }

        /**
         * Places three strikes 3 to 7 blocks from where the target stands at cast time; they land
         * 30 ticks later, wherever the target has moved. Players within 14 blocks are blinded for
         * 80 ticks.
         */
        void lightPillars(ServerLevel level, LivingEntity target) {
            this.getEntityData().set(DATA_CAST, 24);
            this.skillCooldown = 95;
            for (int i = 0; i < 3; i++) {
                double angle = this.random.nextDouble() * Math.PI * 2.0;
                double radius = 3.0 + this.random.nextDouble() * 4.0;
                Vec3 pos = target.position().add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
                this.pillars.add(new Pillar(pos, 30));
            }
            sound(level, SoundEvents.EVOKER_PREPARE_SUMMON, 1.8F, 0.8F);
            for (Player player : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(14.0))) {
                player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 80, 0, false, true));
            }
        }

        private void tickPillars(ServerLevel level) {
            // Removing through the iterator lets finished pillars be dropped while the list is
            // being walked.
            Iterator<Pillar> it = pillars.iterator();
            while (it.hasNext()) {
                Pillar pillar = it.next();
                if (--pillar.ticks <= 0) {
                    it.remove();
                    burst(level, ParticleTypes.FLASH, pillar.pos, 4, 0.8, 0.0);
                    burst(level, ParticleTypes.EXPLOSION, pillar.pos, 6, 1.2, 0.02);
                    // The hit area is a box reaching 2.8 blocks from the pillar's center on each
                    // axis, not a sphere. Each player inside takes 16 magic damage and burns for 2
                    // seconds.
                    for (Player player : level.getEntitiesOfClass(Player.class, new AABB(pillar.pos, pillar.pos).inflate(2.8))) {
                        player.hurt(this.damageSources().indirectMagic(this, this), 16.0F);
                        player.igniteForSeconds(2.0F);
                    }
                } else if (pillar.ticks % 2 == 0) {
                    ring(level, pillar.pos.add(0, 0.1, 0), 1.7, ParticleTypes.END_ROD, 18);
                    for (int y = 0; y < 24; y += 2) {
                        burst(level, ParticleTypes.END_ROD, pillar.pos.add(0, y * 0.8, 0), 1, 0.12, 0.0);
                    }
                }
            }
        }

        /** Jumps straight to {@code phase} at full HP. */
        public void forcePhase(int phase) {
            // Plays no effects and clears both the break and the skill cooldown, so skills resume
            // on the next awake tick. A running ultimate is not stopped.
            this.getEntityData().set(DATA_PHASE, Mth.clamp(phase, 0, PHASE_COUNT - 1));
            this.setHealth(PHASE_HEALTH);
            this.phaseTicks = 0;
            this.skillIndex = 0;
            this.ultUsed = false;
            this.breakTicks = 0;
            this.skillCooldown = 0;
        }

        /** Triggers the ultimate now unless one is already running. */
        public void forceUltimate(ServerLevel level) {
            if (this.ultPhase < 0) {
                // Clears the once-per-phase flag so an ultimate can be forced after the phase's
                // own has been used; startUltimate() sets it again.
                this.ultUsed = false;
                startUltimate(level);
            }
        }

        /** Casts an explicit skill index against {@code target}. */
        public void forceSkill(ServerLevel level, LivingEntity target, int index) {
            // The cast ignores and leaves unchanged skillCooldown, and castSkill's returned
            // cooldown is discarded. Storing the index makes the rotation continue from index + 1.
            if (!this.isDormant() && this.ultPhase < 0) {
                this.skillIndex = index;
                MoonAvatarCombat.castSkill(this, level, this.getPhase(), index, target);
            }
        }

    // --- shared cast helpers -------------------------------------------------

    private static void ring(ServerLevel level, Vec3 center, double radius, ParticleOptions type, int points) {
        for (int i = 0; i < points; i++) {
            // Points are evenly spaced around the circle; 18 points give 20 degrees between
            // neighbours.
            double angle = Math.PI * 2.0 * i / points;
            burst(level, type, center.add(Math.cos(angle) * radius, 0, Math.sin(angle) * radius), 1, 0.04, 0.0);
        }
    }

    private void sound(ServerLevel level, SoundEvent event, float volume, float pitch) {
        // A null player excludes no one, so every nearby player hears the sound at the Avatar's
        // position.
        level.playSound(null, this.getX(), this.getY(), this.getZ(), event, SoundSource.NEUTRAL, volume, pitch);
    }

    private static void burst(ServerLevel level, ParticleOptions type, Vec3 at, int count, double spread, double speed) {
        for (ServerPlayer player : level.players()) {
            // Sent per player with the force flag set, so every player in the level receives the
            // particles at long range.
            level.sendParticles(player, type, true, at.x, at.y, at.z, count, spread, spread, spread, speed);
        }
    }

    // --- persistence ---------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the phase and the clone flag are stored. Cooldowns, pillars, dormancy and any
        // running ultimate start again from their defaults after a reload.
        tag.putInt("Phase", this.getPhase());
        tag.putBoolean("Clone", this.isClone());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The raw stored phase is kept as is, and getPhase() clamps it when read. A missing tag
        // reads as 0 or false, which means the first phase and not a clone.
        this.getEntityData().set(DATA_PHASE, tag.getInt("Phase"));
        this.getEntityData().set(DATA_CLONE, tag.getBoolean("Clone"));
    }
}
