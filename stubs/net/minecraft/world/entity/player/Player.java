// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: profile, inventory, abilities, cooldowns, sleeping and hands.
package net.minecraft.world.entity.player;

import java.util.Optional;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private BlockPos sleepingPos;
    private int sleepCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public boolean isCreative() {
        // Always false in this stub; the game's player reports true in creative mode.
        return false;
    }

    /** The main hand is the selected hotbar slot; the offhand is the inventory's offhand slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    /** Creative players (invulnerable abilities) only take damage that bypasses invulnerability. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (abilities.invulnerable && !source.bypassesInvulnerability()) return false;
        return super.hurt(source, amount);
    }

    /** A dead player stays in the level (no respawn screen in the stand-in) and keeps its inventory. */
    @Override
    protected void afterDeath() {
    }

    /** The player right-clicks the entity with the hand's item: the entity's own interact decides. */
    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity entity,
            net.minecraft.world.InteractionHand hand) {
        return entity.interact(this, hand);
    }

    /** Message shown to this player (chat, or the action bar when overlay is true). */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    /** A sound only this player hears. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Throws the stack out in front of the player as an item entity. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide()) return null;
        // includeThrowerName is ignored here; the game records the thrower when it is true.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        Vec3 look = getLookAngle();
        // dropAround gives no motion here; the game throws the item in a random direction.
        item.setDeltaMovement(dropAround ? Vec3.ZERO : look.scale(0.3));
        level().addFreshEntity(item);
        return item;
    }

    // ---- sleeping ----

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public Optional<BlockPos> getSleepingPos() {
        return Optional.ofNullable(sleepingPos);
    }

    public void startSleeping(BlockPos bedPos) {
        setPos(bedPos.getX() + 0.5, bedPos.getY() + 0.6875, bedPos.getZ() + 0.5);
        this.sleepingPos = bedPos;
        this.sleepCounter = 0;
    }

    public void stopSleeping() {
        this.sleepingPos = null;
        this.sleepCounter = 0;
    }

    /** Leaves the bed: PlayerWakeUpEvent is posted while the sleeping position is still set, then it is cleared. */
    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevel) {
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        stopSleeping();
    }

    public int getSleepTimer() {
        return sleepCounter;
    }

    // ---- ticking ----

    /**
     * Living tick without moving: a player's own client moves it. Motion marked with hurtMarked (sent to the
     * client in the game) is applied once, as the client would, then cleared.
     */
    @Override
    public void tick() {
        Vec3 motion = getDeltaMovement();
        boolean pushed = hurtMarked;
        setDeltaMovement(Vec3.ZERO);
        super.tick();
        if (pushed) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            hurtMarked = false;
        }
        if (isSleeping()) sleepCounter = Math.min(100, sleepCounter + 1);
        cooldowns.tick();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the selected slot is saved here; the game also saves the inventory's contents and
        // abilities.
        tag.putInt("SelectedItemSlot", inventory.selected);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inventory.selected = tag.getInt("SelectedItemSlot");
    }
}
