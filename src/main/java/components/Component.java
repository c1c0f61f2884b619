package components;

import java.util.Set;

/**
 * Describes one component: its name (a), the interfaces it provides (b), its dependencies (c), how
 * it is instantiated (d), its type (e), the factory that creates it (f) and the event types it
 * publishes (g).
 */
public final class Component<T> {
    public final String a;
    public final Set<Class<? super T>> b;
    public final Set<Dependency> c;
    public final int d;
    public final int e;
    public final Invoker f;
    public final Set<Class<?>> g;

    public Component(String name, Set<Class<? super T>> providedInterfaces, Set<Dependency> dependencies, int instantiation, int type, Invoker factory, Set<Class<?>> publishedEvents) {
        this.a = name;
        this.b = providedInterfaces;
        this.c = dependencies;
        this.d = instantiation;
        this.e = type;
        this.f = factory;
        this.g = publishedEvents;
    }
}
