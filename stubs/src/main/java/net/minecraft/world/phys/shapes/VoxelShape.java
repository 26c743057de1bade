// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.VoxelShape: a block-local shape made of boxes.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public abstract class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }

    /** Largest coordinate on the axis (-infinity when empty). */
    public double m_83297_(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, axis.choose(b.f_82291_, b.f_82292_, b.f_82293_));
        return m;
    }

    /** This shape shifted by the offset (vanilla move). */
    public VoxelShape move(double x, double y, double z) {
        return boxes.isEmpty() ? this : new VoxelShape(boxes.stream().map(b -> b.move(x, y, z)).toList()) {};
    }

    /** The boxes, in block-local coordinates. */
    public List<AABB> toAabbs() { return boxes; }
}
