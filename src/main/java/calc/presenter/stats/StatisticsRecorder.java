package calc.presenter.stats;

import calc.presenter.Level;
import calc.presenter.PuzzleSize;

import java.time.Instant;
import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps solve times at three levels: overall, per puzzle size, and per size and level. onSolved
 * always updates all three together.
 */
final class StatisticsRecorder implements SolveConsumer {

    private final SolvingTimes overallTotal = newTotal();
    private final Map<PuzzleSize, SolvingTimes> dateTotals = newDateMap();
    private final Map<PuzzleSize, Map<Level, SolvingTimes>> periodDateTotals = newDateMap();

    /**
     * Built by the first getSortedFrames call and reused after that.
     */
    private List sortedFrames;

    // Most solved sizes first; equal counts fall back to the size's own order.
    private List sortFrames() {
        List<PuzzleSize> sortedKeys =  new ArrayList<>(periodDateTotals.keySet());
        sortedKeys.sort((left, right) -> {
            SolvingTimes leftTotal = dateTotals.get(left);
            // Never null, because onSolved adds a size to both maps in the same call.
            Objects.requireNonNull(leftTotal);
            SolvingTimes rightTotal = dateTotals.get(right);
            Objects.requireNonNull(rightTotal);

            int result = Long.compare(leftTotal.count(), rightTotal.count());
            if (result == 0) {
                result = left.compareDimensions(right);
            } else {
                // Negating the result sorts by descending count. For counts 5 and 3, compare gives
                // a positive value, which becomes negative, so the size with 5 solves comes first.
                result = -result;
            }
            return result;
        });
        return Collections.unmodifiableList(sortedKeys);
    }

    @Override
    public void onSolved(long elapsedTime, Instant finishTime, PuzzleSize puzzleSize, Level level) {
        overallTotal.add(elapsedTime);

        // The first solve of a size creates an empty total before adding to it.
        SolvingTimes dateTotal = dateTotals.computeIfAbsent(puzzleSize, l -> newTotal());
        dateTotal.add(elapsedTime);

        Map<Level, SolvingTimes> s = periodDateTotals.computeIfAbsent(puzzleSize, l -> newDateMap());
        SolvingTimes periodDateTotal = s.computeIfAbsent(level, l -> newPeriodTotal());
        periodDateTotal.add(elapsedTime);
    }

    /**
     * Returns the levels recorded for this size in their natural order. An unknown size gives an
     * empty list, not null.
     */
    public List<Level> datesFor(PuzzleSize puzzleSize) {
        Map<Level, SolvingTimes> s = periodDateTotals.get(puzzleSize);
        Set<Level> dates = s == null ? null : s.keySet();
        if (dates == null) {
            return Collections.emptyList();
        }

        List<Level> sortedDates = new ArrayList<>(dates);
        // A null comparator means natural ordering, so Level must be Comparable.
        sortedDates.sort(null);
        return sortedDates;
    }

    public List getSortedFrames() {
        if (sortedFrames == null) {
            sortedFrames = sortFrames();
        }
        return sortedFrames;
    }

    public SolvingTimes getOverallTotal() {
        return overallTotal;
    }

    /**
     * Returns null for a size with no recorded solves.
     */
    public SolvingTimes getTotal(PuzzleSize puzzleSize) {
        return dateTotals.get(puzzleSize);
    }

    /**
     * Returns null if either the size or the level has no recorded solves.
     */
    public SolvingTimes getPeriodTotal(PuzzleSize puzzleSize, Level level) {
        Map<Level, SolvingTimes> s = periodDateTotals.get(puzzleSize);
        return s == null ? null : s.get(level);
    }

    private static SolvingTimes newTotal() {
        return new SolvingTimes();
    }

    private static Map newDateMap() {
        return new HashMap<>();
    }

    private static SolvingTimes newPeriodTotal() {
        return new SolvingTimes();
    }
}
