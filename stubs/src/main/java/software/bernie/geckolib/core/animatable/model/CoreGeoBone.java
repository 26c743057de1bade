// Stand-in for GeckoLib 4.7 software.bernie.geckolib.core.animatable.model.CoreGeoBone: bone transform data.
package software.bernie.geckolib.core.animatable.model;

/**
 * GeckoLib's version also covers scale, hiding and snapshots.
 */
public interface CoreGeoBone {
    String getName();
    float getRotX();
    float getRotY();
    float getRotZ();
    void setRotX(float radians);
    void setRotY(float radians);
    void setRotZ(float radians);
    float getPosX();
    float getPosY();
    float getPosZ();
    void setPosX(float value);
    void setPosY(float value);
    void setPosZ(float value);
    float getPivotX();
    float getPivotY();
    float getPivotZ();
}
