// Stand-in for GeckoLib 4.7 software.bernie.geckolib.cache.object.GeoBone: baked bone: hierarchy, pivot, rotation, position, world matrix.
package software.bernie.geckolib.cache.object;

import java.util.*;
import org.joml.*;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class GeoBone implements CoreGeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private final List<GeoCube> cubes = new ArrayList<>();
    private float pivotX, pivotY, pivotZ, rotX, rotY, rotZ, posX, posY, posZ, initRotX, initRotY, initRotZ;
    private boolean trackingMatrices;
    private final Matrix4f worldSpaceMatrix = new Matrix4f();

    public GeoBone(GeoBone parent, String name) {
        this.name = name;
        if (parent != null) parent.children.add(this);
    }

    @Override public String getName() { return name; }
    public List<GeoBone> getChildBones() { return children; }
    public List<GeoCube> getCubes() { return cubes; }
    @Override public float getRotX() { return rotX; }
    @Override public float getRotY() { return rotY; }
    @Override public float getRotZ() { return rotZ; }
    @Override public void setRotX(float radians) { rotX = radians; }
    @Override public void setRotY(float radians) { rotY = radians; }
    @Override public void setRotZ(float radians) { rotZ = radians; }
    @Override public float getPosX() { return posX; }
    @Override public float getPosY() { return posY; }
    @Override public float getPosZ() { return posZ; }
    @Override public void setPosX(float value) { posX = value; }
    @Override public void setPosY(float value) { posY = value; }
    @Override public void setPosZ(float value) { posZ = value; }
    @Override public float getPivotX() { return pivotX; }
    @Override public float getPivotY() { return pivotY; }
    @Override public float getPivotZ() { return pivotZ; }

    public void updatePivot(float x, float y, float z) {
        pivotX = x;
        pivotY = y;
        pivotZ = z;
    }

    /** The baked rotation is what the bone returns to before each frame's animations. */
    public void saveInitialSnapshot() {
        // Only rotation is saved here, unlike GeckoLib, whose snapshot also keeps position and
        // scale. This stub has no scale at all.
        initRotX = rotX;
        initRotY = rotY;
        initRotZ = rotZ;
    }

    /** Host: GeckoLib's reset of a bone no animation moves this frame (baked rotation, no offset). */
    public void resetToInitialSnapshot() {
        rotX = initRotX;
        rotY = initRotY;
        rotZ = initRotZ;
        posX = posY = posZ = 0;
    }

    public boolean isTrackingMatrices() { return trackingMatrices; }
    public void setTrackingMatrices(boolean tracking) { trackingMatrices = tracking; }
    public void setWorldSpaceMatrix(Matrix4f matrix) { worldSpaceMatrix.set(matrix); }

    /** Pivot after the bone's transforms, in world block coordinates (the renderer fills the matrix while tracking). */
    public Vector3d getWorldPosition() {
        Vector3f v = worldSpaceMatrix.getTranslation(new Vector3f());
        return new Vector3d(v.x, v.y, v.z);
    }
}
