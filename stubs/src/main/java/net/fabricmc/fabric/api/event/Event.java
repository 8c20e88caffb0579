// Stand-in for Fabric API's Event: listeners in order of registration, which the stand-in game calls.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<T> {

    private static final List<Event<?>> ALL = new ArrayList<>();

    private final List<T> listeners = new ArrayList<>();

    public Event() {
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public void fire(Consumer<T> call) {
        List.copyOf(listeners).forEach(call);
    }

    /** Drops every listener, so that a new start of the game begins with none. */
    public static void clearAll() {
        ALL.forEach(event -> event.listeners.clear());
    }
}
