// Stand-in for Firebase datatransport's PriorityMapping under its short name: b(value) is the
// Priority for a stored number.
package b3;

public final class a_2 {
    private a_2() {
    }

    public enum Priority {
        DEFAULT, VERY_LOW, HIGHEST
    }

    public static Priority b(int value) {
        Priority[] values = Priority.values();
        if (value < 0 || value >= values.length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values[value];
    }
}
