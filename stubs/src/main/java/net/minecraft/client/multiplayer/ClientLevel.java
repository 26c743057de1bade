// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel: the client's copy of the world.
package net.minecraft.client.multiplayer;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level server;

    /** Host: a client world whose blocks are those of {@code server} (the integrated server's level it mirrors). */
    public ClientLevel(Level server) {
        super(true);
        this.server = server;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { return server.m_8055_(pos); }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return server.m_7702_(pos); }

    /** Host: one client tick of the world (time follows the server, then entities tick). */
    public void tick() {
        gameTime = server.m_46467_();
        tickEntities();
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // distanceDelay is ignored; vanilla delays the sound of far sources.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(sound.getLocation(), source, volume, pitch, f_46441_, false, 0, x, y, z, false));
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players(AbstractClientPlayer.class);
    }
}
