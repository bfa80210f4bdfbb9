// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health from attributes, damage, death events, drops, effects, equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public abstract class LivingEntity extends Entity {
    protected static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    /** Ticks after a player's hit during which a death counts as "recently hit" by a player. */
    public static final int PLAYER_HURT_EXPERIENCE_TIME = 100;

    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected boolean dead;
    public int hurtTime;
    protected int lastHurtByPlayerTime;
    protected Player lastHurtByPlayer;
    private LivingEntity lastHurtByMob;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    // ---- attributes and health ----

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    /** MAX_HEALTH plus 4 per level of HEALTH_BOOST. */
    public float getMaxHealth() {
        double max = attributes.getValue(Attributes.MAX_HEALTH);
        MobEffectInstance boost = activeEffects.get(MobEffects.HEALTH_BOOST);
        if (boost != null) max += 4.0 * (boost.getAmplifier() + 1);
        return (float) max;
    }

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    // ---- damage and death ----

    /** Lowers health by the amount; reaching zero runs die(). False when nothing was taken. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved() || dead || isDeadOrDying()) return false;
        if (isInvulnerable() && !source.bypassesInvulnerability()) return false;
        // This stub matches only the onFire and inFire message ids; Minecraft blocks every damage
        // type in its fire tag, such as lava, for fire-immune entities.
        if (fireImmune() && (source.getMsgId().equals("onFire") || source.getMsgId().equals("inFire"))) return false;
        if (amount <= 0.0F) return false;
        lastDamageSource = source;
        if (source.getEntity() instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = PLAYER_HURT_EXPERIENCE_TIME;
        }
        if (source.getEntity() instanceof LivingEntity living) lastHurtByMob = living;
        hurtTime = 10;
        // This stub takes off the full amount; Minecraft first applies armour, effects,
        // invulnerability frames, knockback and damage events.
        setHealth(getHealth() - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent (cancelled: no death), then LivingDropsEvent; uncancelled drops land in the level. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!level().isClientSide()) {
            List<ItemEntity> drops = new ArrayList<>();
            dropAllDeathLoot(source, drops);
            LivingDropsEvent event = new LivingDropsEvent(this, source, drops, lastHurtByPlayerTime > 0);
            if (!NeoForge.EVENT_BUS.post(event).isCanceled()) {
                for (ItemEntity item : event.getDrops()) level().addFreshEntity(item);
            }
        }
        afterDeath();
    }

    /** What a death leaves behind; a living entity drops nothing by default. */
    protected void dropAllDeathLoot(DamageSource source, Collection<ItemEntity> drops) {
    }

    /** A dead mob leaves the level; players override this to stay. */
    protected void afterDeath() {
        // This stub removes the entity at once; Minecraft keeps the body through a 20-tick death
        // animation and removes it at the end of that.
        remove(RemovalReason.KILLED);
    }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // This stub replaces the whole instance unless the old amplifier is higher, so an equal
        // amplifier with a shorter duration wins; Minecraft merges the two, keeps the longer
        // duration and posts effect events.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        activeEffects.clear();
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        return true;
    }

    protected void tickEffects() {
        boolean changed = activeEffects.values().removeIf(effect -> !effect.tickDown());
        if (changed && getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- ticking ----

    /** Base tick, effects, fire damage once a second while burning, then motion. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || !isAlive()) return;
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        tickEffects();
        if (isOnFire() && getRemainingFireTicks() % 20 == 0) hurt(damageSources().onFire(), 1.0F);
    }

    // ---- saving ----

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // This stub saves only health; Minecraft also saves active effects, attributes, and the
        // hurt and death timers.
        tag.putFloat("Health", getHealth());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }
}
