// Stand-in for Minecraft 1.20.1 net.minecraft.client.Camera: the render camera's world position and view angles.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float yRot, xRot, roll;
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() { return position; }

    public void setPosition(Vec3 position) { this.position = position; }

    /** Host: the view angles of the frame in degrees (after ViewportEvent.ComputeCameraAngles). */
    public void setAngles(float yaw, float pitch, float roll) {
        yRot = yaw;
        xRot = pitch;
        this.roll = roll;
        rotation.rotationYXZ(-yaw * ((float) Math.PI / 180F), pitch * ((float) Math.PI / 180F), 0.0F);
    }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public float getRoll() { return roll; }

    /** Host: orientation that turns a camera-facing sprite towards the viewer. */
    public Quaternionf rotation() { return rotation; }
}
