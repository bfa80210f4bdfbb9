// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: attribute suppliers per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

/**
 * Only maximum health is set per monster here; the game's suppliers also set speed, follow range
 * and other values per type, so those read as defaults here.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        monster(EntityType.ZOMBIE, 20.0);
        monster(EntityType.SKELETON, 20.0);
        monster(EntityType.SPIDER, 16.0);
        monster(EntityType.CREEPER, 20.0);
        monster(EntityType.BLAZE, 20.0);
        monster(EntityType.WITHER_SKELETON, 20.0);
        monster(EntityType.ENDERMAN, 40.0);
        monster(EntityType.HUSK, 20.0);
        monster(EntityType.STRAY, 20.0);
        monster(EntityType.WITCH, 26.0);
        monster(EntityType.ZOMBIFIED_PIGLIN, 20.0);
        SUPPLIERS.put(EntityType.MAGMA_CUBE, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 16.0).add(Attributes.ATTACK_DAMAGE, 3.0).build());
        SUPPLIERS.put(EntityType.PHANTOM, Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0).add(Attributes.ATTACK_DAMAGE, 2.0).build());
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
    }

    private static void monster(EntityType<?> type, double maxHealth) {
        SUPPLIERS.put(type, Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, maxHealth).build());
    }

    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The registered supplier, or null when the type has none. */
    public static synchronized AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

    /** The supplier a living entity of this type is built with; an unregistered living type fails like the game does. */
    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = get(type);
        if (supplier == null) throw new IllegalStateException("No attributes registered for entity type " + type);
        return supplier;
    }

    private DefaultAttributes() {
    }
}
