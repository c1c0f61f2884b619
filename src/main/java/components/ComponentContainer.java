package components;

/**
 * Hands a component factory the instances it depends on.
 */
public interface ComponentContainer {
    <T> T get(Class<T> type);
}
