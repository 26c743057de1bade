// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: entity list and flat block world (stone below y=0, air above).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements BlockAndTintGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    protected long gameTime;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        // Unset cells give stone from the minimum height up to y = -1 and air everywhere else;
        // vanilla reads chunks and gives void air outside the build height.
        return (y < 0 && y >= m_141937_() ? Blocks.f_50069_ : Blocks.f_50016_).defaultBlockState();
    }

    /**
     * Takes no update flags, so neighbours get no shape updates or notifications, unlike vanilla's
     * setBlock with flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        BlockPos key = pos.m_7949_();
        blocks.put(key, state);
        BlockEntity old = blockEntities.remove(key);
        if (old != null) old.setLevel(null);
        BlockEntity created = state.getBlock().newBlockEntity(key, state);
        if (created != null) setBlockEntity(created);
        return true;
    }

    /** Host: piston push of one block (no block entity, free space ahead) into a moving piston at pos+direction. */
    public boolean pushBlock(BlockPos pos, Direction direction) {
        BlockState state = m_8055_(pos);
        BlockPos to = pos.m_121945_(direction);
        if (state.m_60795_() || state.m_60713_(Blocks.f_50110_) || m_7702_(pos) != null || !m_8055_(to).m_60795_()) return false;
        BlockState moving = Blocks.f_50110_.defaultBlockState().setValue(DirectionalBlock.f_52588_, direction);
        if (!setBlock(to, moving)) return false;
        setBlock(pos, Blocks.f_50016_.defaultBlockState());
        setBlockEntity(new PistonMovingBlockEntity(to, moving, state, direction, true, false));
        return true;
    }

    /** Host: ticks the block entities (after the entities). */
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) if (be.getLevel() == this) be.tick();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setLevel(null);
        blockEntity.setLevel(this);
    }

    /** clip: walks the blocks the segment crosses (Amanatides-Woo) and returns the first shape box hit, or a MISS at the end. */
    public BlockHitResult m_45547_(ClipContext context) {
        // The block and fluid modes of the context are ignored: every mode tests collision shapes
        // and fluids are never hit, unlike vanilla.
        Vec3 a = context.from, b = context.to, d = b.m_82546_(a);
        double[] from = {a.f_82479_, a.f_82480_, a.f_82481_}, dir = {d.f_82479_, d.f_82480_, d.f_82481_};
        int[] v = new int[3], step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        int big = 0;
        for (int i = 0; i < 3; i++) {
            v[i] = (int) Math.floor(from[i]);
            step[i] = (int) Math.signum(dir[i]);
            tDelta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dir[i]);
            tMax[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : (step[i] > 0 ? v[i] + 1 - from[i] : from[i] - v[i]) * tDelta[i];
            if (Math.abs(dir[i]) > Math.abs(dir[big])) big = i;
        }
        Direction nearest = face(big, dir[big] > 0);
        while (Double.isFinite(from[0] + from[1] + from[2] + dir[0] + dir[1] + dir[2])) {
            BlockPos pos = new BlockPos(v[0], v[1], v[2]);
            BlockHitResult best = null;
            double bestDist = Double.MAX_VALUE;
            for (AABB s : m_8055_(pos).m_60812_(this, pos).toAabbs()) {
                AABB box = s.move(v[0], v[1], v[2]);
                double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
                if (from[0] >= lo[0] && from[0] < hi[0] && from[1] >= lo[1] && from[1] < hi[1] && from[2] >= lo[2] && from[2] < hi[2])
                    return new BlockHitResult(a, nearest.m_122424_(), pos, true);
                Optional<Vec3> hit = box.m_82371_(a, b);
                if (hit.isEmpty() || hit.get().m_82557_(a) >= bestDist) continue;
                double[] p = {hit.get().f_82479_, hit.get().f_82480_, hit.get().f_82481_};
                int axis = -1;
                for (int i = 0; i < 3; i++) {
                    if (step[i] != 0 && (axis < 0 || Math.abs(p[i] - (step[i] > 0 ? lo[i] : hi[i])) < Math.abs(p[axis] - (step[axis] > 0 ? lo[axis] : hi[axis])))) axis = i;
                }
                bestDist = hit.get().m_82557_(a);
                best = new BlockHitResult(hit.get(), face(axis, step[axis] < 0), pos, false);
            }
            if (best != null) return best;
            int i = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            if (tMax[i] > 1.0) break;
            v[i] += step[i];
            tMax[i] += tDelta[i];
        }
        return BlockHitResult.miss(b, nearest, BlockPos.m_274561_(b.f_82479_, b.f_82480_, b.f_82481_));
    }

    private static Direction face(int axis, boolean positive) {
        return Direction.values()[new int[] {4, 0, 2}[axis] + (positive ? 1 : 0)];
    }

    /** noCollision: no block collision box and no collidable entity (other than {@code entity}) overlaps the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        BlockPos from = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_).m_7918_(-1, -1, -1);
        for (AABB b : blockBoxes(from, BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_).m_7918_(1, 1, 1))) {
            if (box.m_82381_(b)) return false;
        }
        return m_6249_(entity, box.m_82400_(1.0E-7), Entity::m_5829_).isEmpty();
    }

    /** Host: the collision boxes, in world coordinates, of the blocks in the cells from..to (inclusive). */
    public List<AABB> blockBoxes(BlockPos from, BlockPos to) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = from.m_123341_(); x <= to.m_123341_(); x++)
            for (int y = from.m_123342_(); y <= to.m_123342_(); y++)
                for (int z = from.m_123343_(); z <= to.m_123343_(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (AABB s : m_8055_(pos).m_60812_(this, pos).toAabbs()) boxes.add(s.move(x, y, z));
                }
        return boxes;
    }

    public List<Entity> allEntities() {
        return Collections.unmodifiableList(entities);
    }

    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> true);
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && predicate.test(e)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : m_6249_(null, box, e -> type.isInstance(e) && !e.m_20145_())) found.add(type.cast(e));
        return found;
    }

    public List<? extends Player> m_6907_() {
        return players(Player.class);
    }

    /** The players of that class among the entities, in add order. */
    protected <T extends Player> List<T> players(Class<T> type) {
        List<T> players = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e)) players.add(type.cast(e));
        return players;
    }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) if (!e.m_213877_()) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
    }

    public long m_46467_() {
        return gameTime;
    }

    /** getHeight: one above the highest block with a collision shape in the column (the bottom when none). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and only collision shapes count, whereas vanilla keeps a
        // separate heightmap for each type.
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) return y + 1;
        }
        return m_141937_();
    }

    /** canSeeSky: no block with a collision shape at or above pos (full sky light). */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
    }

    public int m_151558_() {
        // Both build limits are fixed at the overworld's values; vanilla takes them from the
        // dimension type.
        return 320;
    }

    public int m_141937_() {
        return -64;
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // Local sounds are heard only on the client (ClientLevel plays them); a server world plays none, as in vanilla.
    }

    /** explode: the blast hurts and pushes the entities near it (blocks stay). */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // The interaction argument is ignored; vanilla uses it to decide whether blocks are
        // destroyed, and it also plays a sound and shows particles.
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        explosion.explode();
        return explosion;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
