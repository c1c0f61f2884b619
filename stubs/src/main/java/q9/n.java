// Stand-in for Joda-Time's PeriodType under its short name (standard type): h, i, j are the hour,
// minute and second indexes; a(period, index) reads that field of a period.
package q9;

public class n {
    static final n STANDARD = new n();
    static final int YEAR_INDEX = 0;
    static final int MONTH_INDEX = 1;
    static final int DAY_INDEX = 3;
    public static final int h = 4;
    public static final int i = 5;
    public static final int j = 6;

    public int a(m_2 period, int index) {
        return period.values[index];
    }
}
