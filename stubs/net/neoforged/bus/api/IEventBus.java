// Stand-in for NeoForge's IEventBus.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The listener's event type is read from its own type, as the real bus does. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** A class: its static methods marked @SubscribeEvent. */
    void register(Object target);

    <T extends Event> T post(T event);
}
