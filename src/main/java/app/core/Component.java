package app.core;

/**
 * Marks the object the component holder builds and hands out.
 */
public interface Component {
}
