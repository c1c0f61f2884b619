// Stand-in for Play services' Preconditions under the name the code uses.
package checks;

public final class Checks {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
