// Stand-in for Forge 47 net.minecraftforge.client.event.RegisterKeyMappingsEvent: collects the mods' key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void register(KeyMapping key) {
        MAPPINGS.add(key);
    }

    /** Host: every key mapping registered so far (live list). */
    public static List<KeyMapping> getMappings() {
        return MAPPINGS;
    }
}
