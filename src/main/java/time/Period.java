package time;

/** A span of calendar time in years, months, days, hours, minutes and seconds. */
public final class Period {
    final int[] values;
    public final PeriodField type = PeriodField.STANDARD;
    public final PeriodField periodType = type;

    Period(int years, int months, int days, int hours, int minutes, int seconds) {
        this.values = new int[]{years, months, days, hours, minutes, seconds};
    }

    public int getYears() {
        return values[PeriodField.YEAR_INDEX];
    }

    public int getMonths() {
        return values[PeriodField.MONTH_INDEX];
    }

    public int getDays() {
        return values[PeriodField.DAY_INDEX];
    }

    public int getHours() {
        return values[PeriodField.HOUR_INDEX];
    }

    public int getMinutes() {
        return values[PeriodField.MINUTE_INDEX];
    }

    public int getSeconds() {
        return values[PeriodField.SECOND_INDEX];
    }
}
