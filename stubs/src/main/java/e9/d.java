// Stand-in for Kotlin's Intrinsics (renamed e9.d).
package e9;

public final class d {
    /** Like Intrinsics.checkNotNullExpressionValue: throws when value is null. */
    public static void c(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
