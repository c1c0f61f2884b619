package app.bytes;

/**
 * Simple value holder for two byte arrays, indexed by position.
 */
public final class BytePair {
    /**
     * Neither array is copied, so callers share and may mutate them.
     */
    public final byte[] first, second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
