package app.records;

/**
 * Identifies where a batch of stored events goes: the backend name and the priority.
 */
public final class RecordBuilder {
    public final String backendName;
    public final int priority;

    public RecordBuilder(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "RecordBuilder(" + backendName + ", " + priority + ")";
    }
}
