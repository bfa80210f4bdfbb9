// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: runs goals in priority order each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
    }

    /** Stops running goals that can no longer continue, starts idle goals that can be used, ticks the running ones. */
    public void tick() {
        for (WrappedGoal wrapped : new ArrayList<>(goals)) {
            Goal goal = wrapped.getGoal();
            if (wrapped.isRunning()) {
                if (!goal.canContinueToUse()) {
                    wrapped.setRunning(false);
                    goal.stop();
                }
            } else if (goal.canUse()) {
                wrapped.setRunning(true);
                goal.start();
            }
        }
        for (WrappedGoal wrapped : goals) {
            if (wrapped.isRunning()) wrapped.getGoal().tick();
        }
    }
}
