// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageSource: damage type id, direct and causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    /**
     * A bare id; the game's source holds a damage type.
     */
    private final String msgId;
    @Nullable
    private final Entity directEntity, causingEntity;

    public DamageSource(String msgId, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    @Nullable
    public Entity m_7639_() { return causingEntity; }
}
