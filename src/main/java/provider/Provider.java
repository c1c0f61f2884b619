package provider;

/**
 * Supplies an instance each time get is called.
 */
public interface Provider<T> {
    T get();
}
