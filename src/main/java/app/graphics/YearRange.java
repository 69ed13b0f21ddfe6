/*
 * Formats the span from a given year to the year of a timestamp, read in a fixed time zone. A
 * single year stands alone, two consecutive years are joined by a comma, and wider spans use an en
 * dash. A start year later than the timestamp's year throws.
 */
package app.graphics;

import java.util.TimeZone;

import java.util.Calendar;

public abstract class YearRange {
    public static String formatYearRange(int minimumYear, long latestTimestamp) {
        int maximumYear = yearOf(latestTimestamp);
        if (minimumYear > maximumYear) {
            throw new IllegalArgumentException();
        }

        if (minimumYear == maximumYear) {
            return String.valueOf(minimumYear);
        }

        if (minimumYear == maximumYear - 1) {
            return minimumYear + ", " + maximumYear;
        }

        return minimumYear + "\u2013" + maximumYear;
    }

    public static int yearOf(long timestamp) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Vienna"));
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.YEAR);
    }
}
