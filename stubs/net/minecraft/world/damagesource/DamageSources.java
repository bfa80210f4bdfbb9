// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: makes the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final DamageSource generic = new DamageSource("generic");
    private final DamageSource fellOutOfWorld = new DamageSource("outOfWorld", null, null, true);
    private final DamageSource onFire = new DamageSource("onFire");

    /**
     * This stub always uses the message id explosion; Minecraft uses explosion.player when both
     * the source and the attacker are given.
     */
    public DamageSource explosion(Entity source, Entity attacker) {
        return new DamageSource("explosion", source, attacker);
    }

    public DamageSource generic() {
        return generic;
    }

    public DamageSource fellOutOfWorld() {
        return fellOutOfWorld;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource indirectMagic(Entity source, Entity indirectEntity) {
        return new DamageSource("indirectMagic", source, indirectEntity);
    }

    public DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob", mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }
}
