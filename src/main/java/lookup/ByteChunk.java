/*
 * Pairs an int count with a byte array, both set once at construction.
 */
package lookup;

public final class ByteChunk {

    public final int count;

    public final byte[] data;


    public ByteChunk(final int count, final byte[] data) {
        this.count = count;
        this.data = data;
    }
}
