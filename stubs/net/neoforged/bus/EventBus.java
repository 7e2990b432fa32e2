// Stand-in for NeoForge's event bus: hands each posted event to the listeners of its type; a
// listener's type is resolved with TypeTools.
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> consumer) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (!Event.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Could not resolve the event type of " + listener);
        }
        listeners.add(new Listener(type, (Consumer<Event>) listener));
    }

    @Override
    public void register(Object target) {
        // Only a class is taken and its non-static methods are skipped, where NeoForge also
        // registers an instance's methods.
        for (Method method : ((Class<?>) target).getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(null, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }));
            }
        }
    }

    @Override
    public <T extends Event> T post(T event) {
        // Listeners run in the order they were added, where NeoForge also applies priorities and
        // cancellation.
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) {
                listener.consumer().accept(event);
            }
        }
        return event;
    }
}
