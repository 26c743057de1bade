// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: entity list and flat block world (stone below y=0, air above).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level implements BlockAndTintGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected long gameTime;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int y = pos.m_123342_();
        return (y < 0 && y >= m_141937_() ? Blocks.f_50069_ : Blocks.f_50016_).defaultBlockState();
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        blocks.put(pos.m_7949_(), state);
        blockEntities.remove(pos);
        return true;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos().m_7949_(), blockEntity);
    }

    public BlockHitResult m_45547_(ClipContext context) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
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
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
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

    public int m_6924_(Heightmap.Types type, int x, int z) {
        throw new UnsupportedOperationException("stand-in: see issue #6");
    }

    public boolean m_45527_(BlockPos pos) {
        throw new UnsupportedOperationException("stand-in: see issue #6");
    }

    public int m_151558_() {
        return 320;
    }

    public int m_141937_() {
        return -64;
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        if (f_46443_) throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        throw new UnsupportedOperationException("stand-in: see issue #6");
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
