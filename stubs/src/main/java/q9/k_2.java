// Stand-in for Joda-Time's Interval under its short name: the span between two instants (ms);
// c() is its period in the default time zone.
package q9;

public class k_2 {
    public final long start;
    public final long end;

    public k_2(long startMillis, long endMillis) {
        if (endMillis < startMillis) {
            throw new IllegalArgumentException("The end instant must be greater than the start instant");
        }
        this.start = startMillis;
        this.end = endMillis;
    }

    /** toPeriod(): years, months, weeks, days, hours, minutes, seconds and millis. */
    public m_2 c() {
        return new m_2(start, end);
    }
}
