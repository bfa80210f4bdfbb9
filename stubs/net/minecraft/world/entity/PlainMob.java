// Stand-in's own plain mob: what vanilla non-Monster hostile types (phantom, magma cube) create here.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class PlainMob extends Mob {
    public PlainMob(EntityType<? extends PlainMob> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
