// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: server world that ticks its entities, then its block entities, and records sent particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    public void tick() {
        gameTime++;
        tickEntities();
        tickBlockEntities();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players(ServerPlayer.class);
    }

    /**
     * Returns the particle count; the game returns how many players the particles were sent to.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
        return count;
    }

    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}
}
