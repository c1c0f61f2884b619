package encoding;

/**
 * Shared default values. STATUS is the HTTP status a refused request ends with.
 */
public final class Defaults {
    public static final Integer STATUS = Integer.valueOf(403);
}
