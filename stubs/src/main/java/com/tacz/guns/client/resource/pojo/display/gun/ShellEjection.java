// Stand-in for TACZ 1.1 com.tacz.guns.client.resource.pojo.display.gun.ShellEjection: gun display shell ejection (gson POJO).
package com.tacz.guns.client.resource.pojo.display.gun;

import org.joml.Vector3f;
import com.google.gson.annotations.SerializedName;

public class ShellEjection {
    @SerializedName("initial_velocity") private Vector3f initialVelocity = new Vector3f(8, 5, -0.5f);
    @SerializedName("random_velocity") private Vector3f randomVelocity = new Vector3f(2.5f, 1.5f, 0.25f);
    @SerializedName("acceleration") private Vector3f acceleration = new Vector3f(0, -20, 0);
    @SerializedName("angular_velocity") private Vector3f angularVelocity = new Vector3f(-720, -720, 90);

    public Vector3f getInitialVelocity() { return initialVelocity; }
    public Vector3f getRandomVelocity() { return randomVelocity; }
    public Vector3f getAcceleration() { return acceleration; }
    public Vector3f getAngularVelocity() { return angularVelocity; }
}
