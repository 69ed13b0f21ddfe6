/*
 * Builds the styled text that lists candidate digit combinations for the selected unit, and turns
 * taps on that text into toggle commands. buildText clears a shared SpanBuilder and writes one or
 * two sections depending on the puzzle variant. Each section shows an optional bold title, the
 * unit header and its combinations, which are sorted and cached per constraint. Combinations are
 * greyed, struck through or highlighted digit by digit according to puzzle.getValuesOf and
 * puzzle.isExcluded. A tap on a CombinationSpan runs ToggleEliminatedCombinationsCommand and sets
 * keepCache, so the next build reuses the previous order.
 */
package calc.presenter;

import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.Operator;
import app.spot.SortedIntList;
import app.spot.SortedIntList2;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import calc.widget.CalcPuzzleView;

import text.SpanBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.commands.CommandRegistry;
import app.commands.ToggleEliminatedCombinationsCommand;
import core.R;

/**
 * The class responsible for building the initial Spannable for the combination display.  This class
 * also handles click events on that same spannable.
 */
class CombinationTextPresenter {
    /**
     * Reused across builds; buildText clears it first.
     */
    private final SpanBuilder   builder = new SpanBuilder();
    private final Board                    puzzle;
    private final CalcPuzzleView           view;
    private final CommandRegistry             listener;
    /**
     * Sorted combination lists per constraint. The order depends on exclusions and known values,
     * so the cache is dropped on each build unless keepCache is set.
     */
    private final Map<CellConstraint, List<SortedIntList>> cache   = new HashMap<>();
    private final int                      baseColor;
    private final int                      highlightColor;

    /**
     * One-shot flag: a click or retainCache sets it, and the next buildText consumes it.
     */
    private boolean                        keepCache = false;

    public CombinationTextPresenter(Board puzzle, CalcPuzzleView view, CommandRegistry listener) {
        this.puzzle = puzzle;
        this.view = view;
        this.listener = listener;
        // The colors come from the theme's styled attributes, with fallback values; the TypedArray
        // must be recycled after reading.
        TypedArray a = view.getContext().obtainStyledAttributes(R.styleable.CombinationText);
        baseColor = a.getColor(R.styleable.CombinationText_combinationTextBaseColor, 0xFF9E9E9E);
        highlightColor = a.getColor(R.styleable.CombinationText_combinationTextHighlightColor, 0xFF388E3C);
        a.recycle();
    }

    /**
     * Append the digits of a combination with highlights indicating which digits are the "known"
     * digits
     */
    private void appendCombinationDigits(SortedIntList combination, SortedIntList2 knownValues) {
        // Merge walk over two ascending lists. The known index skips smaller known values, and a
        // digit equal to the current known value is highlighted and consumes it, so a repeated
        // digit is highlighted only as often as it is known. Runs of highlighted digits share one
        // span. Example: combination 1224 with known 2 and 4 gives 1 plain, the first 2
        // highlighted, the second 2 plain and 4 highlighted.
        final int outerSize = knownValues.size();
        int outerValueIndex = 0;
        boolean highlight = false;
        for(int v : combination) {
            while((outerValueIndex < outerSize) &&
                    knownValues.get(outerValueIndex) < v) {
                outerValueIndex += 1;
            }
            if((outerValueIndex == outerSize) || knownValues.get(outerValueIndex) != v) {
                if(highlight) {
                    builder.popSpan();
                    highlight = false;
                }
            } else {
                outerValueIndex += 1;
                if(!highlight) {
                    builder.pushSpan(new ForegroundColorSpan(highlightColor));
                    highlight = true;
                }
            }
            builder.append(SortedIntList.digitChar(v));
        }
        if(highlight) {
            builder.popSpan();
        }
    }

    private void appendCombinations(CellConstraint constraint, List<SortedIntList> combinations) {
        final SortedIntList2 knownValues = puzzle.getValuesOf(constraint);
        // The first pass collects the compatible combinations, those containing every known value,
        // so their count is ready before any is drawn.
        final Set<SortedIntList> knownCombinations = new HashSet<>();
        for(SortedIntList combination : combinations) {
            if(combination.containsAllValues(knownValues)) {
                knownCombinations.add(combination);
            }
        }

        final int knownCount = knownCombinations.size();
        boolean first = true;
        List<Object> spans = new ArrayList<>();
        for(SortedIntList combination : combinations) {
            if(!first) {
                builder.append(' ');
            }
            boolean known = knownCombinations.contains(combination);
            boolean eliminated = puzzle.isExcluded(constraint, combination);
            // Incompatible or excluded combinations are drawn grey as plain digits; compatible
            // ones get per-digit highlights.
            boolean greyed = (!known) || eliminated;
            spans.clear();
            // Only compatible combinations are clickable, and only when at least two are
            // compatible; an excluded compatible one stays clickable while struck through.
            if(known && (knownCount > 1)) {
                spans.add(new CombinationSpan(constraint, combination));
            }
            if(greyed) {
                spans.add(new ForegroundColorSpan(baseColor));
            }
            if(eliminated) {
                spans.add(new StrikethroughSpan());
            }

            if(!spans.isEmpty()) {
                builder.pushSpans(spans);
            }
            if(greyed) {
                builder.append(combination.toDigitString());
            } else {
                appendCombinationDigits(combination, knownValues);
            }

            if(!spans.isEmpty()) {
                builder.popSpan();
            }

            first = false;
        }
    }

    /**
     * An empty title string skips the bold title and its trailing space. With no selected unit, or
     * an UNRESTRICTED one, a single placeholder character is written instead of combinations.
     */
    private void appendSection(Set spots, int titleResId) {
        String titleString = view.getContext().getString(titleResId);
        if(!titleString.isEmpty()) {
            builder.pushSpan(new StyleSpan(Typeface.BOLD));
            builder.append(titleString);
            builder.popSpan();
            builder.append(' ');
        }
        CellConstraint selectedUnit = view.findSelectedUnit(spots);
        if((selectedUnit == null) || (selectedUnit.kind == Operator.UNRESTRICTED)) {
            builder.append("\u2013");
        } else {
            appendUnitHeader(selectedUnit);
            builder.append(": ");
            appendCombinations(selectedUnit, cachedCombinations(selectedUnit));
        }
    }

    /**
     * The constraint's offset is always shown in bold; the kind's symbol follows only for
     * multi-cell constraints in symbolic variants.
     */
    private void appendUnitHeader(CellConstraint constraint) {
        builder.pushSpan(new StyleSpan(Typeface.BOLD));
        builder.appendNumber(constraint.offset);
        if((constraint.size() != 1) && puzzle.getVariant().isSymbolic()) {
            builder.append(constraint.kind.getSymbol());
        }
        builder.popSpan();
    }

    private List<SortedIntList> cachedCombinations(CellConstraint constraint) {
        return cache.computeIfAbsent(constraint, this::sortCombinations);
    }

    /**
     * Excluded combinations sort after the rest and tie with each other. Among the rest,
     * combinations containing all known values come first. Example: [excluded A, incompatible B,
     * compatible C] sorts to [C, B, A].
     */
    private int compareCombinations(
            CellConstraint constraint, SortedIntList2 knownValues, SortedIntList left, SortedIntList right) {
        boolean eliminatedLeft = puzzle.isExcluded(constraint, left);
        boolean eliminatedRight = puzzle.isExcluded(constraint, right);
        if(eliminatedLeft != eliminatedRight) {
            return eliminatedLeft ? 1 : -1;
        }
        if(eliminatedLeft) {
            return 0;
        }
        boolean knownLeft = left.containsAllValues(knownValues);
        boolean knownRight = right.containsAllValues(knownValues);
        if(knownLeft == knownRight) {
            return 0;
        } else {
            return knownLeft ? -1 : 1;
        }
    }

    /**
     * keepCache is cleared right after it is read, so a retained cache lasts for exactly one
     * build.
     */
    public CharSequence buildText() {
        if(!keepCache) {
            cache.clear();
        }
        keepCache = false;

        builder.clear();
        // Split variants show row units and then column units on separate lines; other variants
        // show cages only.
        if(puzzle.getVariant().hasSplitSections()) {
            appendSection(puzzle.getRowUnits(), R.string.fullSetTitle);
            builder.append('\n');
            appendSection(puzzle.getColumnUnits(), R.string.knownSpotsTitle);
        } else {
            appendSection(puzzle.getCages(), R.string.givenSpotsTitle);
        }
        return builder.build();
    }
    /**
     * Keeps the cached order for the next buildText only.
     */
    public void retainCache() { keepCache = true; }

    /**
     * Acts only when exactly one CombinationSpan covers the character at offset. Setting keepCache
     * before running the command makes the next buildText reuse the current order instead of
     * re-sorting after the toggle.
     */
    public void onTextClick(CharSequence text, int offset) {
        if(!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned)text;

        CombinationSpan[] spans =
                spanned.getSpans(offset, offset + 1, CombinationSpan.class);
        if(spans == null || spans.length != 1) {
            return;
        }
        CombinationSpan span = spans[0];
        keepCache = true;

        listener.execute(ToggleEliminatedCombinationsCommand.forCombination(puzzle, span.unit, span.combination));
    }

    private List<SortedIntList> sortCombinations(CellConstraint constraint) {
        // Copies getCellGroups into a new list so sorting leaves the puzzle's list untouched; the
        // known values are fetched once for the whole sort.
        final List<SortedIntList> sortedCombinations = new ArrayList<>(puzzle.getCellGroups(constraint));

        final SortedIntList2 knownValues = puzzle.getValuesOf(constraint);
        Comparator<SortedIntList> comparator =
                (a, b) -> compareCombinations(constraint, knownValues, a, b);
        // List.sort is stable, so ties keep the order from getCellGroups.
        sortedCombinations.sort(comparator);
        return sortedCombinations;
    }

    /**
     * Marks a clickable combination in the text and carries what the toggle command needs;
     * equality and hash use the unit and the combination.
     */
    private static final class CombinationSpan {
        final CellConstraint unit;
        final SortedIntList combination;

        CombinationSpan(CellConstraint unit, SortedIntList combination) {
            this.unit = unit;
            this.combination = combination;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) return true;
            if((o == null) || (CombinationSpan.class != o.getClass())) return false;
            CombinationSpan that = (CombinationSpan) o;
            if(!unit.equals(that.unit)) return false;
            return combination.equals(that.combination);
        }
        @Override
        public int hashCode() {
            int result = unit.hashCode();
            result = 31 * result + combination.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "ToggleCombinationSpan{" +
                    "unitType=" + unit.kind +
                    ", unitValue=" + unit.offset +
                    ", combination=" + combination +
                    '}';
        }
    }
}
