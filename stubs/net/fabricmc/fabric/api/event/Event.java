// Stand-in for Fabric API's Event: listeners in registration order, one invoker that calls them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    // The factory builds the invoker, which reads listeners() each time it is called.
    public Event(Function<Event<T>, T> invokerFactory) { invoker = invokerFactory.apply(this); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }

    // A snapshot, so a listener may register others while the event runs.
    public List<T> listeners() { return List.copyOf(listeners); }
}
