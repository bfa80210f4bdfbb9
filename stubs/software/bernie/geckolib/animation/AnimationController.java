// Stand-in for GeckoLib's software.bernie.geckolib.animation.AnimationController: asks its handler which animation plays.
package software.bernie.geckolib.animation;

import java.util.Set;

import com.mojang.logging.LogUtils;

import org.slf4j.Logger;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private static final Logger LOGGER = LogUtils.getLogger();

    protected final T animatable;
    protected final String name;
    protected final int transitionLength;
    protected final AnimationStateHandler<T> stateHandler;
    private RawAnimation currentAnimation;
    private PlayState lastState = PlayState.STOP;
    /** Frames since the current animation started. */
    private int animationFrames;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        // This value is only stored here, and the stub does no blending. GeckoLib uses it to ease
        // from one animation into the next over this many ticks.
        this.transitionLength = transitionTickTime;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    /** A new animation restarts the frame count; the same one keeps going. */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || !animation.equals(currentAnimation)) animationFrames = 0;
        currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /** One frame: the handler picks the animation; STOP, or an animation the file lacks, clears it. */
    public PlayState process(AnimationState<T> state, Set<String> animations) {
        lastState = stateHandler.handle(state.withController(this));
        if (lastState == PlayState.CONTINUE && currentAnimation != null) {
            for (RawAnimation.Stage stage : currentAnimation.getAnimationStages()) {
                if (animations.contains(stage.animationName())) continue;
                LOGGER.warn("Unable to find animation: {} for {}", stage.animationName(), animatable.getClass().getSimpleName());
                lastState = PlayState.STOP;
            }
        }
        if (lastState == PlayState.STOP) {
            currentAnimation = null;
            animationFrames = 0;
        } else {
            animationFrames++;
        }
        return lastState;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
