/*
 * Checks the pure rules behind the statistics screen, with no Android runtime. Every TimeFrame is
 * built in a fixed UTC+2 zone and tested for day indexes, instant bounds, axis labels, frame
 * labels, and ordering and equality. Further tests cover the mappers that turn dates into month
 * and year keys and week starts, SolvingTimes aggregates, and how StatisticsRecorder orders sizes
 * and levels.
 */
package calc.presenter.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import calc.presenter.Level;
import calc.presenter.PuzzleSize;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.temporal.WeekFields;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import org.junit.Test;

/**
 * The rules of time frames, of the keys that group solve dates into frames, and of the solving
 * times a frame shows.
 */
public class TimeFrameRulesTest {

    /**
     * A fixed offset, not a region zone, keeps the expected UTC instants exact: every local
     * midnight is 22:00 UTC of the previous day.
     */
    private static final ZoneId ZONE = ZoneOffset.ofHours(2);

    private static TimeFrame frame(TimeScope scope, LocalDate firstDay, Locale locale) {
        return new TimeFrame(scope, ZONE, firstDay, locale);
    }

    @Test
    public void dayIndexCountsFromTheFrameStartAndRejectsDaysOutside() {
        // A week starting on a Wednesday: the Monday after it is its sixth day.
        TimeFrame week = frame(TimeScope.WEEK, LocalDate.of(2024, 5, 1), Locale.US);
        // dayIndex counts from 1 at the frame's first day, so a week's seventh day is 7. The day
        // after the week and the day before it both throw.
        assertEquals(1, week.dayIndex(LocalDate.of(2024, 5, 1)));
        assertEquals(6, week.dayIndex(LocalDate.of(2024, 5, 6)));
        assertEquals(7, week.dayIndex(LocalDate.of(2024, 5, 7)));
        assertThrows(IllegalArgumentException.class, () -> week.dayIndex(LocalDate.of(2024, 5, 8)));
        assertThrows(IllegalArgumentException.class, () -> week.dayIndex(LocalDate.of(2024, 4, 30)));

        TimeFrame february = frame(TimeScope.MONTH, LocalDate.of(2024, 2, 1), Locale.US);
        // A month's index is its day number, so February 29 of a leap year gives 29 and March 1 is
        // outside the frame.
        assertEquals(29, february.dayIndex(LocalDate.of(2024, 2, 29)));
        assertThrows(IllegalArgumentException.class, () -> february.dayIndex(LocalDate.of(2024, 3, 1)));
        // For a year frame the index is the month, so December 31 gives 12. For all time it is the
        // year itself.
        assertEquals(12, frame(TimeScope.YEAR, LocalDate.of(2024, 1, 1), Locale.US).dayIndex(LocalDate.of(2024, 12, 31)));
        assertEquals(1999, frame(TimeScope.ALL_TIME, LocalDate.MIN, Locale.US).dayIndex(LocalDate.of(1999, 3, 3)));

        // Instants are taken in the frame's zone: 23:30 UTC on the 31st is already May 1st there.
        assertEquals(5, frame(TimeScope.YEAR, LocalDate.of(2024, 1, 1), Locale.US)
                .dayIndexOf(Instant.parse("2024-04-30T23:30:00Z")));
    }

    @Test
    public void instantsBoundTheFrameWithAnExclusiveEnd() {
        TimeFrame february = frame(TimeScope.MONTH, LocalDate.of(2024, 2, 1), Locale.US);
        // The start is the first day's midnight at +2, which is 22:00 UTC the day before. The end
        // is the next frame's start and is excluded, so February ends at March 1 00:00 local,
        // which is February 29 22:00 UTC.
        assertEquals(Instant.parse("2024-01-31T22:00:00Z"), february.getStartInstant());
        assertEquals(Instant.parse("2024-02-29T22:00:00Z"), february.getEndInstant());
        assertEquals(Instant.parse("2025-12-31T22:00:00Z"),
                frame(TimeScope.YEAR, LocalDate.of(2025, 1, 1), Locale.US).getEndInstant());
    }

    @Test
    public void axisLabelsFollowScopeAndLanguage() {
        TimeFrame week = frame(TimeScope.WEEK, LocalDate.of(2024, 5, 1), Locale.UK);
        // A week labels each day with the locale's short weekday name. This week starts on a
        // Wednesday, so index 1 is Wed and index 7 is Tue. German and French give their own forms,
        // including the trailing dot.
        assertEquals("Wed", week.getAxisLabel(1));
        assertEquals("Tue", week.getAxisLabel(7));
        assertEquals("Mi", frame(TimeScope.WEEK, LocalDate.of(2024, 5, 1), Locale.GERMANY).getAxisLabel(1));
        assertEquals("mer.", frame(TimeScope.WEEK, LocalDate.of(2024, 5, 1), Locale.FRANCE).getAxisLabel(1));

        // Months label 1, the multiples of five below 30 and their last day.
        TimeFrame may = frame(TimeScope.MONTH, LocalDate.of(2024, 5, 1), Locale.US);
        // In May, 1 and 25 are labelled, 4 and 30 stay empty, and 31 is labelled as the last day.
        // In a leap February the last day, 29, is labelled.
        assertEquals("1", may.getAxisLabel(1));
        assertEquals("", may.getAxisLabel(4));
        assertEquals("25", may.getAxisLabel(25));
        assertEquals("", may.getAxisLabel(30));
        assertEquals("31", may.getAxisLabel(31));
        assertEquals("29", frame(TimeScope.MONTH, LocalDate.of(2024, 2, 1), Locale.US).getAxisLabel(29));

        // Year frames label months with the locale's short month name, and all-time frames label
        // each index with the year.
        assertEquals("Mär", frame(TimeScope.YEAR, LocalDate.of(2024, 1, 1), Locale.GERMAN).getAxisLabel(3));
        assertEquals("Mar", frame(TimeScope.YEAR, LocalDate.of(2024, 1, 1), Locale.US).getAxisLabel(3));
        assertEquals("2021", frame(TimeScope.ALL_TIME, LocalDate.MIN, Locale.US).getAxisLabel(2021));
    }

    @Test
    public void labelsLeaveOutTheCurrentYear() {
        // Computed from the clock so the test holds in any year. A week in the current year has no
        // year in its label, and one in the previous year ends with two year digits, so a year
        // ending in 09 appends "09".
        int year = LocalDate.now().getYear();
        assertEquals("03.03. – 09.03.",
                frame(TimeScope.WEEK, LocalDate.of(year, 3, 3), Locale.GERMANY).getLabel(null));
        assertEquals(String.format("03.03. – 09.03.%02d", (year - 1) % 100),
                frame(TimeScope.WEEK, LocalDate.of(year - 1, 3, 3), Locale.GERMANY).getLabel(null));
        // A week across the turn of the year takes the short date form.
        assertEquals("30.12.20 – 05.01.21",
                frame(TimeScope.WEEK, LocalDate.of(2020, 12, 30), Locale.GERMANY).getLabel(null));

        // Month labels add the year only outside the current year. Year labels are just the
        // number.
        assertEquals("March", frame(TimeScope.MONTH, LocalDate.of(year, 3, 1), Locale.US).getLabel(null));
        assertEquals("March 2020", frame(TimeScope.MONTH, LocalDate.of(2020, 3, 1), Locale.US).getLabel(null));
        assertEquals("2020", frame(TimeScope.YEAR, LocalDate.of(2020, 1, 1), Locale.US).getLabel(null));
    }

    @Test
    public void framesOrderByScopeThenStartAndIgnoreZoneAndLocale() {
        TimeFrame week = frame(TimeScope.WEEK, LocalDate.of(2024, 5, 6), Locale.US);
        // Equality ignores zone and locale: a UTC frame in German equals a +2 frame in US English
        // with the same scope and start.
        assertEquals(week, new TimeFrame(TimeScope.WEEK, ZoneOffset.UTC, LocalDate.of(2024, 5, 6), Locale.GERMANY));
        assertTrue(week.compareTo(frame(TimeScope.WEEK, LocalDate.of(2024, 5, 13), Locale.US)) < 0);
        // Scope is compared before start, so any week sorts before a month, even one that starts
        // years earlier.
        assertTrue(week.compareTo(frame(TimeScope.MONTH, LocalDate.of(2020, 1, 1), Locale.US)) < 0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void datesGroupIntoMonthsWeeksAndYears() {
        // A month key packs the year above four bits of month and comes back as the month's first day.
        assertEquals(Integer.valueOf((2024 << 4) + 12), new DateToKeyMapper().apply(LocalDate.of(2024, 12, 24)));
        // Raw Function types are used for the composed mappers, and the unchecked warning from
        // applying them is suppressed on the method.
        Function toMonth = new DateToKeyMapper().andThen(new KeyToDateMapper());
        assertEquals(LocalDate.of(2024, 12, 1), toMonth.apply(LocalDate.of(2024, 12, 24)));
        Function toYear = new DateToYearMapper().andThen(new YearToDateMapper());
        assertEquals(LocalDate.of(2024, 1, 1), toYear.apply(LocalDate.of(2024, 12, 24)));

        // A week starts on the locale's first day: Monday in Germany, Sunday in the US.
        LocalDate sunday = LocalDate.of(2024, 5, 12);
        // The adjuster moves a date to day 1 of the locale's week. From Sunday the 12th, German
        // weeks go back to Monday the 6th, while in the US Sunday is already day 1.
        assertEquals(LocalDate.of(2024, 5, 6), new FieldAdjuster(WeekFields.of(Locale.GERMANY).dayOfWeek()).apply(sunday));
        assertEquals(sunday, new FieldAdjuster(WeekFields.of(Locale.US).dayOfWeek()).apply(sunday));
    }

    @Test
    public void solvingTimesGiveBestAverageWorstAndMedian() {
        SolvingTimes times = new SolvingTimes();
        times.add(90_000);
        times.add(30_000);
        times.add(60_000);
        times.add(120_000);
        // Sorted, the times are 30, 60, 90 and 120 s. The average is 300 / 4 = 75 s, and with an
        // even count the median is the mean of the middle two, (60 + 90) / 2 = 75 s. Empty times
        // report a max of 0.
        assertEquals(30_000, times.min());
        assertEquals(120_000, times.max());
        assertEquals(75_000, times.average());
        assertEquals(75_000, times.median());
        assertEquals(0, new SolvingTimes().max());
    }

    @Test
    public void recorderSortsSizesByCountThenDimensionsAndLevelsInOrder() {
        PuzzleSize small = PuzzleSize.of(5, 5);
        PuzzleSize large = PuzzleSize.of(7, 6);
        PuzzleSize wide = PuzzleSize.of(8, 6);
        StatisticsRecorder recorder = new StatisticsRecorder();
        recorder.onSolved(60_000, Instant.EPOCH, wide, Level.forNumber(1));
        recorder.onSolved(50_000, Instant.EPOCH, large, Level.forNumber(3));
        recorder.onSolved(70_000, Instant.EPOCH, large, Level.forNumber(1));
        recorder.onSolved(40_000, Instant.EPOCH, small, Level.forNumber(2));

        // 7x6 has two solves, so it comes first. 5x5 and 8x6 tie with one solve each, and the tie
        // goes to the smaller dimensions.
        assertEquals(List.of(large, small, wide), recorder.getSortedSizes());
        // Levels come back in level order even though level 3 was recorded before level 1.
        assertEquals(List.of(Level.forNumber(1), Level.forNumber(3)), recorder.levelsFor(large));
        assertEquals(2, recorder.getTotal(large).count());
        assertEquals(50_000, recorder.getPeriodTotal(large, Level.forNumber(3)).min());
        // A level never solved for a size has no total, so the result is null.
        assertEquals(null, recorder.getPeriodTotal(small, Level.forNumber(1)));
        assertEquals(4, recorder.getOverallTotal().count());
        assertEquals(40_000, recorder.getOverallTotal().min());
    }
}
