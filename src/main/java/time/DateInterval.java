package time;

import java.util.Calendar;

/** The time between two instants, in milliseconds since 1970, on the device's calendar. */
public final class DateInterval {
    public final long startMillis;
    public final long endMillis;

    public DateInterval(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /**
     * Whole years first, then whole months, days, hours, minutes and seconds of what is left:
     * 1 January to 1 July is 6 months 0 days, 1 January to 2 July 6 months 1 day. An end before
     * the start gives the same fields negated.
     */
    public Period toPeriod() {
        boolean negative = endMillis < startMillis;
        Calendar cursor = Calendar.getInstance();
        cursor.setTimeInMillis(negative ? endMillis : startMillis);
        long end = negative ? startMillis : endMillis;
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        int[] amounts = new int[fields.length];
        long origin = cursor.getTimeInMillis();
        for (int i = 0; i < fields.length; i++) {
            int count = 0;
            while (true) {
                Calendar next = Calendar.getInstance();
                next.setTimeInMillis(origin);
                for (int j = 0; j < i; j++) {
                    next.add(fields[j], amounts[j]);
                }
                next.add(fields[i], count + 1);
                if (next.getTimeInMillis() > end) {
                    break;
                }
                count++;
            }
            amounts[i] = count;
        }
        int sign = negative ? -1 : 1;
        return new Period(sign * amounts[0], sign * amounts[1], sign * amounts[2], sign * amounts[3], sign * amounts[4], sign * amounts[5]);
    }
}
