// Stand-in for Minecraft's net.minecraft.client.renderer.culling.Frustum: a view-distance check around the camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private final double maxDistance;
    private double camX, camY, camZ;

    /** Everything is visible. */
    public Frustum() {
        this(Double.POSITIVE_INFINITY);
    }

    /** Boxes farther than maxDistance from the camera are not visible. */
    public Frustum(double maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void prepare(double camX, double camY, double camZ) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    /**
     * Tests distance only; Minecraft's frustum tests the box against its view planes.
     */
    public boolean isVisible(AABB box) {
        if (Double.isInfinite(maxDistance)) return true;
        double dx = Math.max(0, Math.max(box.minX - camX, camX - box.maxX));
        double dy = Math.max(0, Math.max(box.minY - camY, camY - box.maxY));
        double dz = Math.max(0, Math.max(box.minZ - camZ, camZ - box.maxZ));
        return dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance;
    }
}
