// Stand-in for Forge 47 net.minecraftforge.event.server.ServerStoppingEvent: the server is shutting down.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
}
