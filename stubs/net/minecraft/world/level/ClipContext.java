// Stand-in for Minecraft's net.minecraft.world.level.ClipContext: a ray from one point to another.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    /**
     * Clipping here uses only from and to, unlike the game.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() {
        return from;
    }

    public Vec3 getTo() {
        return to;
    }

    /** Which block shape stops the ray; here every non-air block is a full cube for all of them. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray; the stand-in has no fluids. */
    public enum Fluid {
        NONE
    }
}
