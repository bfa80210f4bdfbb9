// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: targets the nearest entity of a class within follow range.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final boolean mustSee;
    protected LivingEntity target;

    /**
     * mustSee is stored but never checked here; the game's goal then requires line of sight.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() {
        return mob.getAttributes().hasAttribute(Attributes.FOLLOW_RANGE) ? mob.getAttributeValue(Attributes.FOLLOW_RANGE) : 16.0;
    }

    /** Alive, in the mob's level, within follow range, and not a creative/invulnerable or spectating player. */
    protected boolean isValidTarget(LivingEntity candidate) {
        if (candidate == null || candidate == mob || !candidate.isAlive() || candidate.level() != mob.level()) return false;
        if (candidate instanceof Player player && (player.isSpectator() || player.getAbilities().invulnerable)) return false;
        double range = getFollowDistance();
        return candidate.distanceToSqr(mob) <= range * range;
    }

    protected void findTarget() {
        double range = getFollowDistance();
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (T candidate : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range))) {
            if (!isValidTarget(candidate)) continue;
            double distance = candidate.distanceToSqr(mob);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = candidate;
            }
        }
        target = best;
    }

    @Override
    public boolean canUse() {
        // The game's goal searches only when a random roll over its interval passes (one in ten by
        // default); this stub searches on every call.
        findTarget();
        return target != null;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity current = mob.getTarget();
        return current != null && isValidTarget(current);
    }

    @Override
    public void start() {
        mob.setTarget(target);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
        target = null;
    }
}
