// Stand-in for Joda-Time's Period under its short name (standard period type): h() years,
// g() months, f() days; c is its period type, which reads the other fields by index.
package q9;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class m_2 {
    public final n c = n.STANDARD;
    final int[] values = new int[8];

    m_2(long startMillis, long endMillis) {
        ZonedDateTime from = Instant.ofEpochMilli(startMillis).atZone(ZoneId.systemDefault());
        ZonedDateTime to = Instant.ofEpochMilli(endMillis).atZone(ZoneId.systemDefault());
        ChronoUnit[] units = {ChronoUnit.YEARS, ChronoUnit.MONTHS, ChronoUnit.WEEKS, ChronoUnit.DAYS,
                ChronoUnit.HOURS, ChronoUnit.MINUTES, ChronoUnit.SECONDS, ChronoUnit.MILLIS};
        for (int index = 0; index < units.length; index++) {
            long amount = units[index].between(from, to);
            values[index] = (int) amount;
            from = from.plus(amount, units[index]);
        }
    }

    public int h() {
        return values[n.YEAR_INDEX];
    }

    public int g() {
        return values[n.MONTH_INDEX];
    }

    public int f() {
        return values[n.DAY_INDEX];
    }
}
