/*
 * Models one statistics period of a scope (week, month, year or all time) starting at firstDay in
 * a time zone, and maps it onto a bar chart. chartRange gives the bar index bounds, dayIndex and
 * dayIndexOf place a date or instant on a bar, getAxisLabel names each bar, and getLabel names the
 * whole period. The inclusive last day is computed lazily from scope and firstDay and cached.
 * getStartInstant and getEndInstant turn the period into instants in the frame's zone. Equality,
 * hashing and ordering use only scope and firstDay, ignoring zone and locale.
 */
package calc.presenter.stats;

import app.spot.ImmutableLists;

import android.content.Context;

import core.R;

import com.mimevel.charts.BarChart;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Month;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.Objects;

import java.util.List;
import java.util.Locale;
import java.util.Set;

final class TimeFrame implements Comparable<TimeFrame> {
    /**
     * Index 0 is empty so DayOfWeek.getValue(), Monday 1 to Sunday 7, indexes the list directly.
     */
    private static final List<String> ENGLISH_DAYS =
            EightElementLists.listOf("", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun");
    private static final List<String> GERMAN_DAYS =
            EightItemLists.listOf("", "Mo", "Di", "Mi", "Do", "Fr", "Sa", "So");

    /**
     * Index 0 is empty so Month.getValue(), 1 to 12, indexes the list directly.
     */
    private static final List<String> ENGLISH_MONTHS = ImmutableLists.of(
            "",
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec");
    private static final List<String> GERMAN_MONTHS = ImmutableLists.of(
            "",
            "Jan",
            "Feb",
            "Mär",
            "Apr",
            "Mai",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Okt",
            "Nov",
            "Dez");

    private final TimeScope scope;
    private final ZoneId zone;
    private final LocalDate firstDay;
    private final LocaleFormats formats;

    /**
     * Null until the first getEnd call fills it.
     */
    private LocalDate cachedEnd;

    public TimeFrame(TimeScope scope, ZoneId zone, LocalDate firstDay, Locale locale) {
        this.scope = scope;
        this.zone = zone;
        this.firstDay = firstDay;
        this.formats = new LocaleFormats(locale);
    }

    /**
     * Unboxes a label for mapToInt; a null label would throw NullPointerException.
     */
    private static int unboxMin(Integer value) {
        return value;
    }

    /**
     * Uses the system default zone through LocalDate.now(), not the frame's zone.
     */
    private static int currentYear() {
        return LocalDate.now().getYear();
    }

    private static int unboxMax(Integer value) {
        return value;
    }

    /**
     * Returns the inclusive last day: a week is firstDay plus 6, so seven days; a month starting
     * on the 1st of a 30-day month ends on the 30th; a year ends the day before the same date next
     * year.
     */
    private LocalDate computeEnd() {
        switch (scope) {
            case WEEK:
                return firstDay.plusDays(6);
            case MONTH:
                return firstDay.plusMonths(1).minusDays(1);
            case YEAR:
                return firstDay.plusYears(1).minusDays(1);
            case ALL_TIME:
                return LocalDate.MAX;
            default:
                throw new IllegalStateException();
        }
    }

    private LocalDate getEnd() {
        if (cachedEnd == null) {
            cachedEnd = computeEnd();
        }
        return cachedEnd;
    }

    /**
     * Both ends are inclusive; all time contains every day without consulting the end.
     */
    private boolean contains(LocalDate day) {
        if (scope == TimeScope.ALL_TIME) {
            return true;
        }
        return !day.isBefore(firstDay) && !day.isAfter(getEnd());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TimeFrame timeFrame = (TimeFrame) o;
        // Zone and locale are ignored, so frames differing only in those compare equal.
        return Objects.equals(firstDay, timeFrame.firstDay) && scope == timeFrame.scope;
    }

    @Override
    public int hashCode() {
        return Objects.hash(firstDay, scope);
    }

    /**
     * Orders by the declaration order of the scope enum first, then chronologically by firstDay,
     * using the same fields as equals.
     */
    @Override
    public int compareTo(TimeFrame o) {
        int r;

        r = scope.compareTo(o.scope);
        if (r != 0) {
            return r;
        }

        return firstDay.compareTo(o.firstDay);
    }

    public String getLabel(Context context) {
        switch (scope) {
            case WEEK: {
                LocalDate last = getEnd();
                // German week labels use day.month. form: no year when firstDay falls in the
                // current year, otherwise the last day's year modulo 100 as two digits when both
                // ends share a year. Weeks crossing a year boundary outside the current year, and
                // other languages, fall through to the localized short date range.
                if (formats.german) {
                    if (firstDay.getYear() == LocalDate.now().getYear()) {
                        return String.format(formats.locale, "%02d.%02d. – %02d.%02d.",
                                             firstDay.getDayOfMonth(), firstDay.getMonthValue(),
                                             last.getDayOfMonth(), last.getMonthValue());
                    } else if (firstDay.getYear() == last.getYear()) {
                        return String.format(formats.locale, "%02d.%02d. – %02d.%02d.%02d",
                                             firstDay.getDayOfMonth(), firstDay.getMonthValue(),
                                             last.getDayOfMonth(), last.getMonthValue(),
                                             last.getYear() % 100);
                    }
                }
                return formats.shortDateFormat.format(firstDay) + " – " +
                        formats.shortDateFormat.format(last);
            }

            case MONTH:
                // The month name stands alone in the current year and gains the year otherwise.
                if (firstDay.getYear() == LocalDate.now().getYear()) {
                    return formats.monthFormat.format(firstDay);
                } else {
                    return formats.monthYearFormat.format(firstDay);
                }

            case YEAR:
                return formats.yearFormat.format(firstDay);

            case ALL_TIME:
                return context.getString(R.string.all_time);

            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Gives the bar index bounds: 1 to 7 for a week, 1 to the end day of month for a month (28 for
     * a 28-day month starting on the 1st), 1 to 12 for a year.
     */
    public BarChart.Range chartRange(Set<Integer> labels) {
        switch (scope) {
            case WEEK:
                return new BarChart.Range(1, 7);

            case MONTH:
                int days = getEnd().getDayOfMonth();
                return new BarChart.Range(1, days);

            case YEAR:
                return new BarChart.Range(1, 12);

            case ALL_TIME:
                // For all time the labels are years; an empty set gives the current year for both
                // bounds, because the max falls back to the min.
                int minYear = labels.stream().mapToInt(value -> unboxMin(value))
                                    .min().orElseGet(() -> currentYear());
                int maxYear = labels.stream().mapToInt(value -> unboxMax(value))
                                    .max().orElse(minYear);
                return new BarChart.Range(minYear, maxYear);

            default:
                throw new IllegalStateException();
        }
    }

    /**
     * The start of the day after the last day, so the span from getStartInstant covers the whole
     * last day and ends exclusively.
     */
    public Instant getEndInstant() {
        return getEnd().plusDays(1).atStartOfDay(zone).toInstant();
    }

    public String getAxisLabel(int label) {
        switch (scope) {
            case WEEK:
                // Label 1 is firstDay, so label minus one is the day offset.
                DayOfWeek day = firstDay.plusDays(label - 1L).getDayOfWeek();
                if (formats.german) {
                    return GERMAN_DAYS.get(day.getValue());
                } else if (formats.english) {
                    return ENGLISH_DAYS.get(day.getValue());
                } else {
                    // Languages without fixed lists use the JDK's short standalone weekday name.
                    return day.getDisplayName(TextStyle.SHORT_STANDALONE, formats.locale);
                }

            case MONTH:
                int days = getEnd().getDayOfMonth();
                // Labels only 1, the last day, and multiples of 5 below 30, leaving other bars
                // blank: a 31-day month shows 1, 5, 10, 15, 20, 25, 31; a 30-day month ends with
                // 30 as its last day.
                if (label == 1 || label == days || label < 30 && label % 5 == 0) {
                    return String.valueOf(label);
                }
                return "";

            case YEAR:
                int month = label;
                // Month.of throws DateTimeException for labels outside 1 to 12.
                Month m = Month.of(month);
                if (formats.german) {
                    return GERMAN_MONTHS.get(m.getValue());
                } else if (formats.english) {
                    return ENGLISH_MONTHS.get(m.getValue());
                } else {
                    return m.getDisplayName(TextStyle.SHORT_STANDALONE, formats.locale);
                }

            case ALL_TIME:
                return String.valueOf(label);

            default:
                throw new IllegalStateException();
        }
    }

    public Instant getStartInstant() {
        return firstDay.atStartOfDay(zone).toInstant();
    }

    public TimeScope getScope() {
        return scope;
    }

    /**
     * Converts the instant to a local date in the frame's zone before indexing.
     */
    public int dayIndexOf(Instant instant) {
        return dayIndex(LocalDate.ofInstant(instant, zone));
    }

    public int dayIndex(LocalDate day) {
        // Days outside the frame throw IllegalArgumentException.
        if (!contains(day)) {
            throw new IllegalArgumentException();
        }

        switch (scope) {
            case WEEK:
                // Adding 7 keeps the difference non-negative before the modulo, giving 1 to 7.
                // Example: firstDay Wednesday (3), day Monday (1): 1 - 3 + 7 = 5, 5 % 7 + 1 = 6,
                // the sixth day from Wednesday, matching getAxisLabel's offset.
                int dow = day.getDayOfWeek().getValue() - firstDay.getDayOfWeek().getValue() +
                        7;
                return dow % 7 + 1;
            case MONTH:
                // Day of month, matching chartRange's 1-to-days bounds; year uses the month value
                // and all time the year itself.
                return day.getDayOfMonth();
            case YEAR:
                return day.getMonthValue();
            case ALL_TIME:
                return day.getYear();

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public String toString() {
        return "TimeFrame{" +
                "timeScope=" + scope +
                ", firstDay=" + firstDay +
                '}';
    }

    /**
     * Formatters built once per frame for the given locale.
     */
    private static final class LocaleFormats {
        final Locale locale;
        final boolean german;
        final boolean english;
        final DateTimeFormatter shortDateFormat;
        final DateTimeFormatter monthFormat;
        final DateTimeFormatter monthYearFormat;
        final DateTimeFormatter yearFormat;

        LocaleFormats(Locale locale) {
            this.locale = locale;
            // Only the language is compared, so any regional variant of English or German selects
            // the fixed name lists.
            english = Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
            german = Locale.GERMAN.getLanguage().equals(locale.getLanguage());
            this.shortDateFormat = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).withLocale(locale);
            this.monthFormat = DateTimeFormatter.ofPattern("MMMM").withLocale(locale);
            this.monthYearFormat = DateTimeFormatter.ofPattern("MMMM yyyy").withLocale(locale);
            // "uuuu" formats the proleptic year.
            this.yearFormat = DateTimeFormatter.ofPattern("uuuu").withLocale(locale);
        }
    }
}
