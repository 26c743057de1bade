// Stand-in for Minecraft 1.20.1 net.minecraft.core.Direction: the six block faces with their normals.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final Vec3i normal;

    Direction(int x, int y, int z) {
        this.normal = new Vec3i(x, y, z);
    }

    public Direction m_122424_() { return values()[ordinal() ^ 1]; }
    public Vec3i m_122436_() { return normal; }
    public int getStepX() { return normal.m_123341_(); }
    public int getStepY() { return normal.m_123342_(); }
    public int getStepZ() { return normal.m_123343_(); }

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }
}
