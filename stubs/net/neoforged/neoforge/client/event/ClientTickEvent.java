package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * Stand-in for the loader's ClientTickEvent: posted at the end of each client tick.
 */
public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {
    }
}
