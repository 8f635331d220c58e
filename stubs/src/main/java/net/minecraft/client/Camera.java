// Stand-in for Minecraft's Camera: the view position and angles.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public Vec3 position() {
        return position;
    }

    public float xRot() {
        return xRot;
    }

    public float yRot() {
        return yRot;
    }

    /**
     * This is set by hand here, whereas Minecraft's camera places itself each frame from the
     * entity it follows.
     */
    public void set(Vec3 position, float xRot, float yRot) {
        this.position = position;
        this.xRot = xRot;
        this.yRot = yRot;
    }
}
