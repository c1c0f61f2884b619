package app.version;

/**
 * Describes something as one line of text.
 */
public interface DescriptionProvider {
    String describe();
}
