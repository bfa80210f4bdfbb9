/*
 * A stationary cannon that a player loads with a moon shard to fire at the active moon. A
 * server-side state machine moves it from IDLE to LOADED on interaction, to FIRING after 15 ticks,
 * to COOLDOWN after 10 more ticks when the hit lands, and back to IDLE after 100 ticks. The state
 * is synced entity data, so the client animation can follow it. The tick timer lives only on the
 * server and is saved with the state in NBT.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.ymondf.item.YmondfItems;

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
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MoonCannonEntity extends Entity implements GeoEntity {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_FIRING = 2;
    public static final int STATE_COOLDOWN = 3;

    /**
     * A full cycle is 15 ticks charging, 10 firing and 100 cooling; since loading needs IDLE, a
     * shard can be fired at most once per 125 ticks.
     */
    public static final int CHARGE_TICKS = 15;
    public static final int BEAM_TICKS = 10;
    public static final int COOLDOWN_TICKS = 100;
    /**
     * Passed to MoonEntity.strike on each impact.
     */
    public static final float HIT_DAMAGE = 0.01f;

    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(MoonCannonEntity.class, EntityDataSerializers.INT);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Ticks spent in the current state; reset by setState and advanced only on the server.
     */
    private int stateTimer;

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Controller with a 3-tick transition: it plays fire once while the synced state is FIRING
        // and otherwise loops idle.
        controllers.add(new AnimationController<>(this, "main", 3, state -> state.setAndContinue(
                getState() == STATE_FIRING
                        ? RawAnimation.begin().thenPlay("fire")
                        : RawAnimation.begin().thenLoop("idle"))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public MoonCannonEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STATE, STATE_IDLE);
    }

    public int getState() {
        return this.getEntityData().get(DATA_STATE);
    }

    /**
     * Every transition goes through here, so the timer restarts at 0 in the new state.
     */
    private void setState(int state) {
        this.getEntityData().set(DATA_STATE, state);
        this.stateTimer = 0;
    }

    /**
     * True from loading until the shot lands.
     */
    public boolean isCharged() {
        int state = getState();
        return state == STATE_LOADED || state == STATE_FIRING;
    }

    public Vec3 muzzle() {
        // A fixed world offset that does not rotate with the entity.
        return this.position().add(-2.4D, 1.85D, 0.0D);
    }

    @Override
    public void tick() {
        super.tick();
        // Clients run only the base tick; state changes happen on the server and reach clients
        // through DATA_STATE.
        if (!(this.level() instanceof ServerLevel level) || this.isRemoved()) {
            return;
        }
        switch (getState()) {
            case STATE_LOADED -> {
                stateTimer++;
                if (stateTimer >= CHARGE_TICKS) {
                    fire(level);
                }
            }
            case STATE_FIRING -> {
                stateTimer++;
                // The beam is drawn at timer 2, 4, 6, 8 and 10; at 10 the impact and the move to
                // cooldown happen in the same tick.
                if (stateTimer % 2 == 0) {
                    beam(level);
                }
                if (stateTimer >= BEAM_TICKS) {
                    impact(level);
                    setState(STATE_COOLDOWN);
                }
            }
            case STATE_COOLDOWN -> {
                stateTimer++;
                if (stateTimer >= COOLDOWN_TICKS) {
                    setState(STATE_IDLE);
                }
            }
            default -> {
            }
        }
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The client reports success without acting; only the server changes state.
        if (this.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // A busy cannon only clicks, and no shard is consumed.
        if (getState() != STATE_IDLE) {
            play(SoundEvents.STONE_BUTTON_CLICK_OFF, 0.5f, 1.0f);
            return InteractionResult.SUCCESS;
        }
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(YmondfItems.MOON_SHARD.get())) {
            player.displayClientMessage(
                    Component.translatable("message.ymondf.cannon.empty"), true);
            play(SoundEvents.STONE_BUTTON_CLICK_OFF, 0.4f, 0.8f);
            return InteractionResult.SUCCESS;
        }
        // Players with instabuild keep their shard.
        if (!player.getAbilities().instabuild) {
            held.shrink(1);
        }
        setState(STATE_LOADED);
        play(SoundEvents.RESPAWN_ANCHOR_CHARGE, 1.2f, 1.3f);
        if (this.level() instanceof ServerLevel level) {
            burst(level, ParticleTypes.ENCHANT, muzzle(), 26, 0.55D, 0.02D);
        }
        return InteractionResult.SUCCESS;
    }

    private void fire(ServerLevel level) {
        play(SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.8f, 0.55f);
        burst(level, ParticleTypes.FLAME, muzzle(), 22, 0.28D, 0.03D);
        burst(level, ParticleTypes.END_ROD, muzzle(), 14, 0.18D, 0.06D);
        setState(STATE_FIRING);
    }

    private void beam(ServerLevel level) {
        MoonEntity moon = MoonEntity.active();
        // With no active moon, this beam tick draws nothing.
        if (moon == null) {
            return;
        }
        Vec3 from = muzzle();
        Vec3 to = ArenaBuilder.renderCenter(moon.getX(), moon.getY(), moon.getZ());
        // Fourteen points starting at i = 1, so the first lies 1/14 of the way out from the muzzle
        // and the last on the target point.
        int steps = 14;
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            Vec3 at = new Vec3(
                    Mth.lerp(t, from.x, to.x),
                    Mth.lerp(t, from.y, to.y),
                    Mth.lerp(t, from.z, to.z));
            burst(level, ParticleTypes.END_ROD, at, 1, 0.05D, 0.0D);
        }
    }

    private void impact(ServerLevel level) {
        MoonEntity moon = MoonEntity.active();
        // With no active moon nothing is hit, but tick still moves the cannon into cooldown.
        if (moon == null) {
            return;
        }
        moon.strike(HIT_DAMAGE);
        Vec3 at = ArenaBuilder.renderCenter(moon.getX(), moon.getY(), moon.getZ());
        play(SoundEvents.GENERIC_EXPLODE.value(), 6.0f, 0.5f);
        play(SoundEvents.BELL_RESONATE, 4.0f, 0.7f);
        burst(level, ParticleTypes.END_ROD, at, 48, 3.0D, 0.12D);
        burst(level, ParticleTypes.FLASH, at, 4, 1.4D, 0.0D);
        burst(level, ParticleTypes.SOUL_FIRE_FLAME, at, 26, 2.2D, 0.03D);
    }

    private void play(SoundEvent sound, float volume, float pitch) {
        // A null player sends the sound to everyone nearby, including the player who interacted.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                sound, SoundSource.BLOCKS, volume, pitch);
    }

    private static void burst(ServerLevel level, ParticleOptions type,
            Vec3 at, int count, double spread, double speed) {
        // Sent to each player with the long-distance flag, so the effect shows far from the
        // cannon.
        for (ServerPlayer player : level.players()) {
            level.sendParticles(player, type, true, at.x, at.y, at.z, count,
                    spread, spread, spread, speed);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0, which gives IDLE with a zero timer.
        this.getEntityData().set(DATA_STATE, tag.getInt("CannonState"));
        this.stateTimer = tag.getInt("CannonTimer");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("CannonState", getState());
        tag.putInt("CannonTimer", stateTimer);
    }

    @Override
    public boolean isPickable() {
        return true;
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
        // The argument is a squared distance, so 25600 allows rendering up to 160 blocks away.
        return distance < 256D * 100D;
    }
}
