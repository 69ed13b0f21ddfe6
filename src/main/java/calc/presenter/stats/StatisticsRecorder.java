/*
 * Accumulates solving times as solves arrive through onSolved, keeping one overall SolvingTimes,
 * one per puzzle size, and one per size and level pair. Queries read these tallies back: sizes
 * ordered by solve count, the levels of a size in natural order, and totals that are null for
 * combinations never recorded. getSortedSizes caches its first result, so all solves should be
 * recorded before it is called.
 */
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

final class StatisticsRecorder implements SolveConsumer {

    private final SolvingTimes overallTotal = newTotal();
    private final Map<PuzzleSize, SolvingTimes> sizeTotals = newMap();
    /**
     * Holds the same keys as sizeTotals, because onSolved fills both maps for every size it sees.
     */
    private final Map<PuzzleSize, Map<Level, SolvingTimes>> levelTotals = newMap();

    /**
     * Built by the first getSortedSizes call and reused after that.
     */
    private List sortedSizes;

    // Most solved sizes first; equal counts fall back to the size's own order.
    private List sortSizes() {
        List<PuzzleSize> sortedKeys =  new ArrayList<>(levelTotals.keySet());
        sortedKeys.sort((left, right) -> {
            SolvingTimes leftTotal = sizeTotals.get(left);
            // Never null, since each key of levelTotals was also put into sizeTotals by onSolved.
            Objects.requireNonNull(leftTotal);
            SolvingTimes rightTotal = sizeTotals.get(right);
            Objects.requireNonNull(rightTotal);

            // Counts are compared ascending and then negated so the most solved comes first:
            // counts 5 and 3 give 1, negated to -1, so the size with 5 sorts first.
            int result = Long.compare(leftTotal.count(), rightTotal.count());
            if (result == 0) {
                result = left.compareDimensions(right);
            } else {
                result = -result;
            }
            return result;
        });
        // Unmodifiable because every caller of getSortedSizes shares this one cached list.
        return Collections.unmodifiableList(sortedKeys);
    }

    @Override
    public void onSolved(long elapsedTime, Instant finishTime, PuzzleSize puzzleSize, Level level) {
        overallTotal.add(elapsedTime);

        // computeIfAbsent creates a tally on a size's first solve, and later solves add to the
        // same one.
        SolvingTimes sizeTotal = sizeTotals.computeIfAbsent(puzzleSize, l -> newTotal());
        sizeTotal.add(elapsedTime);

        Map<Level, SolvingTimes> byLevel = levelTotals.computeIfAbsent(puzzleSize, l -> newMap());
        SolvingTimes levelTotal = byLevel.computeIfAbsent(level, l -> newLevelTotal());
        levelTotal.add(elapsedTime);
    }

    public List<Level> levelsFor(PuzzleSize puzzleSize) {
        Map<Level, SolvingTimes> byLevel = levelTotals.get(puzzleSize);
        Set<Level> levels = byLevel == null ? null : byLevel.keySet();
        if (levels == null) {
            // A size never solved yields an empty list rather than null.
            return Collections.emptyList();
        }

        List<Level> sortedLevels = new ArrayList<>(levels);
        // A null comparator sorts by the natural order of Level.
        sortedLevels.sort(null);
        return sortedLevels;
    }

    public List getSortedSizes() {
        if (sortedSizes == null) {
            sortedSizes = sortSizes();
        }
        return sortedSizes;
    }

    public SolvingTimes getOverallTotal() {
        return overallTotal;
    }

    public SolvingTimes getTotal(PuzzleSize puzzleSize) {
        // Null for a size with no recorded solve.
        return sizeTotals.get(puzzleSize);
    }

    public SolvingTimes getPeriodTotal(PuzzleSize puzzleSize, Level level) {
        Map<Level, SolvingTimes> byLevel = levelTotals.get(puzzleSize);
        // Null when either the size or that level under it was never recorded.
        return byLevel == null ? null : byLevel.get(level);
    }

    private static SolvingTimes newTotal() {
        return new SolvingTimes();
    }

    private static Map newMap() {
        return new HashMap<>();
    }

    private static SolvingTimes newLevelTotal() {
        return new SolvingTimes();
    }
}
