// Stand-in for Forge 47 net.minecraftforge.eventbus.api.Event: base of all events.
package net.minecraftforge.eventbus.api;

public class Event {
}
