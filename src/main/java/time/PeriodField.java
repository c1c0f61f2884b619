package time;

/**
 * The fields of a {@link Period} and their places: years, months, days, hours, minutes, seconds.
 * One instance reads a field of a period by its place.
 */
public final class PeriodField {
    public static final int YEAR_INDEX = 0;
    public static final int MONTH_INDEX = 1;
    public static final int DAY_INDEX = 2;
    public static final int HOUR_INDEX = 3;
    public static final int MINUTE_INDEX = 4;
    public static final int SECOND_INDEX = 5;

    public static final int YEARS = YEAR_INDEX;
    public static final int MONTHS = MONTH_INDEX;
    public static final int DAYS = DAY_INDEX;
    public static final int HOURS = HOUR_INDEX;
    public static final int MINUTES = MINUTE_INDEX;
    public static final int SECONDS = SECOND_INDEX;

    public static final PeriodField STANDARD = new PeriodField();

    private PeriodField() {
    }

    public int getValue(Period period, int index) {
        return period.values[index];
    }

    public int getIndexedField(Period period, int index) {
        return period.values[index];
    }
}
