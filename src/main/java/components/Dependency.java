package components;

/**
 * One dependency of a component on the type it needs.
 */
public final class Dependency {
    public final int kind;
    public final int injection;
    public final Class<?> type;

    public Dependency(int kind, int injection, Class<?> type) {
        this.kind = kind;
        this.injection = injection;
        this.type = type;
    }
}
