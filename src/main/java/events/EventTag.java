package events;

/**
 * Names the encoding of stored event payloads.
 */
public final class EventTag {
    public final String name;

    public EventTag(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EventTag{name=\"" + name + "\"}";
    }
}
