package calc.presenter.hint;

import app.core.ImmutableSets;
import app.core.LayoutIds;
import core.R;
import app.graphics.CellSets2;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.DerivedCage;
import app.spot.Operator;
import app.spot.SortedIntList;
import app.spot.TermOrder;
import calc.widget.CalcPuzzleDecorations;
import calc.widget.CalcPuzzleView;
import calc.widget.CellMarkMap;

import values.ValueSet;
import sudoku.strategy.CandidateSubset;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * Abstract base for the hint presenters of the calc puzzle.
 *
 * <p>Implementations describe a move to the user by producing a marked-up text
 * message and a graphical overlay on the puzzle grid. This class supplies the shared
 * infrastructure: resource-string access, cell/term formatting (HTML-bold labels,
 * ranges, list joining), and the decorations and highlighted cells that subclasses
 * fill in via {@link #prepareDecorations()}.
 *
 * <p>Text output is returned as strings with {@code <b>...</b>} markers.
 */
abstract class BaseHintPresenter implements HintRenderer {
    /**
     * Strips one-letter tags such as <b> and </b>, so only visible text is compared. For example,
     * "<b>A1</b>" counts as 2.
     */
    private static int visibleLength(String text) {
        return text.replaceAll("<[/]?[a-z]>", "").length();
    }
    /**
     * Filled by prepareDecorations through the mark helpers, then read and built once per
     * highlight call.
     */
    private final CalcPuzzleDecorations.Builder decorations = new CalcPuzzleDecorations.Builder();
    private final CellMarkMap highlights = new CellMarkMap();
    /**
     * Stays null until setup runs, so every resource lookup before that throws
     * NullPointerException.
     */
    private Resources resources;
    Board puzzle;
    Board solvedPuzzle;
    /**
     * Returns {@code true} when both positions have the same {@code fValue}.
     */
    static boolean sameFValue(Position a, Position b) {
        return b.row == a.row;
    }
    /**
     * Returns {@code true} when both positions have the same {@code gValue}.
     */
    static boolean sameGValue(Position a, Position b) {
        return b.col == a.col;
    }
    /**
     * Returns {@code true} when the positions form one unbroken run of {@code gValue}s
     * that all share the {@code fValue} of the first one.
     *
     * @param sortedPositions ordered position set, in scan sequence
     */
    private boolean isColumnRun(SortedSet<Position> sortedPositions) {
        // Together with the shared-fValue check, a count equal to the gValue span means there are
        // no gaps. For example, four cells with gValue 2 to 5 give 4 == 1 + 5 - 2. This relies on
        // first() and last() holding the smallest and largest gValue in the set's order.
        return sortedPositions.size()
            == 1 + sortedPositions.last().col - sortedPositions.first().col
            && sortedPositions.stream().allMatch(position -> sameFValue(sortedPositions.first(), position));
    }
    /**
     * Returns {@code true} when the positions form one unbroken run of {@code fValue}s
     * that all share the {@code gValue} of the first one.
     *
     * @param sortedPositions ordered position set, in scan sequence
     */
    private boolean isRowRun(SortedSet<Position> sortedPositions) {
        // This mirrors isColumnRun with the two coordinates swapped. For example, four cells with
        // fValue 0 to 3 on one gValue give 4 == 1 + 3 - 0.
        return sortedPositions.size()
            == 1 + sortedPositions.last().row - sortedPositions.first().row
            && sortedPositions.stream().allMatch(position -> sameGValue(sortedPositions.first(), position));
    }
    /**
     * Joins the items with the list separator, using the word given by {@code v}
     * before the last item.
     */
    private String joinList(List<String> list, int v) {
        // An empty list throws. For ["x", "y", "z"] the result is "x", the comma resource, "y",
        // the joining word, then "z". Two items get only the joining word.
        if (list.isEmpty()) throw new IllegalArgumentException();
        if (list.size() == 1) return list.get(0);
        int n = list.size() - 1;
        return String.join(getResString(v),
            String.join(getResString(R.string.hint_list_comma), list.subList(0, n)),
            list.get(n));
    }
    /**
     * Returns a string resource by ID.
     *
     * @param id the string resource ID
     */
    final String getResString(int id) {
        return resources.getString(id);
    }
    /**
     * Returns a formatted string resource by ID.
     *
     * @param id the string resource ID
     * @param args format arguments
     */
    final String getFormattedString(int id, Object... args) {
        return resources.getString(id, args);
    }
    /**
     * Adds a marked decoration for {@code knownValue} at {@code pos}.
     *
     * @param pos the cell to mark
     * @param knownValue the value to mark
     */
    final void markPosition(Position pos, int knownValue) {
        setMark(pos, knownValue, CalcPuzzleDecorations.DecorationType.MARKED);
    }
    /**
     * Marks the subset's values in each of its positions.
     */
    final void markAll(CandidateSubset cs) {
        final ValueSet values = cs.getValues();
        cs.getPositions().forEach(position -> markWithStep((Position) position, values));
    }
    /**
     * Adds marked decorations for the given values at {@code pos}.
     */
    final void markWithStep(Position pos, ValueSet vs) {
        setStepMark(pos, vs, CalcPuzzleDecorations.DecorationType.MARKED);
    }
    /**
     * Sets the current puzzle and the puzzle that results from the hint.
     */
    public final void setPuzzles(Board puzzleIn, Board solvedPuzzleIn) {
        puzzle = puzzleIn;
        solvedPuzzle = solvedPuzzleIn;
    }
    /**
     * Returns the puzzle whose values and candidates are shown while the hint is highlighted.
     */
    abstract Board getPuzzle();
    /**
     * Returns the ordinal name for {@code rank} from the ordinal-name array.
     *
     * @param rank the 1-based rank
     */
    final String getOrdinalName(int rank) {
        // Rank is 1-based, so rank 0 or a rank past the array length throws
        // ArrayIndexOutOfBoundsException.
        return resources.getStringArray(LayoutIds.layoutMainA)[rank - 1];
    }
    /**
     * Formats the values as an equation using the term's operator and result.
     */
    final String describeSum(CellConstraint term, SortedIntList values) {
        // The operator symbol, padded with spaces, goes between the bold values, followed by " = "
        // and the bold offset. For DIFFERENCE, values [2, 7] with offset 5 are written 7 first,
        // then 2, then 5.
        final List<Integer> value = orderTerms(term, values);
        final String op = " " + term.kind.getSymbol() + " ";
        return value.stream().map(this::boldNumber).collect(Collectors.joining(op))
               + " = " + boldNumber(term.offset);
    }
    /**
     * Describes the term in bold.
     */
    final String boldTerm(CellConstraint term) {
        return "<b>" + describeTerm(term) + "</b>";
    }
    /**
     * Describes the terms, ordered by {@link TermOrder}, as a list.
     */
    final String describeSet(Set<CellConstraint> termSet) {
        // Sorting by TermOrder makes the text independent of the set's iteration order.
        return joinDefault(termSet.stream().sorted(Comparator.comparing(new TermOrder())).map(this::boldTerm).collect(Collectors.toList()));
    }
    /**
     * Copies the values of {@code source} into the puzzle shown by {@code view}.
     * Cells with a value get that value; the others lose their value and get the candidates of
     * {@code source}.
     */
    final void applyCellValues(CalcPuzzleView view, Board source) {
        // The source board must have a spot at every position of the view's puzzle. A cell with a
        // value receives only the value, which clears its candidates.
        for (Board.Spot spot : view.getPuzzle().getSpots()) {
            Board.Spot sourceSpot = source.getSpotAt(spot.getPosition());
            if (sourceSpot.hasValue()) {
                spot.setValue(sourceSpot.getValue());
                continue;
            }
            spot.clearValue();
            spot.setCandidates(sourceSpot.getCandidates());
        }
    }
    final String boldNumber(int number) {
        return "<b>" + number + "</b>";
    }
    final String describeStep(ValueSet terms) {
        return describeList(terms.toList());
    }
    final String describeList(List<Integer> termList) {
        return this.joinDefault(termList.stream().map(this::boldNumber).collect(Collectors.toList()));
    }
    @Override
    public void reset() {
        // Subclasses that override reset call super.reset() first, so registration happens before
        // their own state is computed.
        HintUtils.register(this);
    }
    final String describeStepTerms(ValueSet moveCells) {
        return describeTerms(moveCells.toList());
    }
    /**
     * Returns the puzzle that results from the hint, if it was set.
     */
    @Override
    public Optional<Board> findTarget() {
        // Empty until setPuzzles has been called with a non-null resulting puzzle.
        final Optional<Board> result = Optional.ofNullable(solvedPuzzle);
        return result;
    }
    final String describeTerms(List<Integer> termList) {
        return this.joinAlternate(
            termList.stream().map(this::boldNumber).collect(Collectors.toList()));
    }
    /**
     * Applies hint-related decorations and highlights to {@code view}.
     * {@inheritDoc}
     */
    @Override
    public final void highlight(CalcPuzzleView view) {
        // Values are copied before decorations are added. prepareDecorations must run before
        // decorations.build() so that the subclass marks are part of what the view receives.
        applyCellValues(view, getPuzzle());
        prepareDecorations();
        view.setDecorations(decorations.build());
        view.setHighlightedPositions(highlights);
    }
    /**
     * Adds the hint's own decorations and highlights. Called from
     * {@link #highlight(CalcPuzzleView)}.
     */
    void prepareDecorations() {}
    /**
     * Caches the application {@link Resources} for subsequent string lookups.
     * {@inheritDoc}
     */
    @Override
    public final void setup(Context context) {
        resources = context.getResources();
    }
    /**
     * Formats a single cell label in bold.
     */
    final String describeCell(Position pos) {
        return "<b>" + pos.label() + "</b>";
    }
    /**
     * Describes the cells as a list. A single run of more than three cells is
     * written as a range with an en dash; for more than five cells the shortest
     * of the plain list and the two run-based forms is used.
     *
     * @param cells the cells to describe
     */
    final String describeCells(Set<Position> cells) {
        // An empty set throws and a single cell is written bare. Four or more cells in one row or
        // column run collapse to "first–last". Past five cells, the range forms are used only when
        // their visible length is strictly shorter. On a tie the plain list is kept, and the
        // by-group form wins over the across form.
        if (cells.isEmpty()) throw new IllegalArgumentException();
        if (cells.size() == 1) return describeCell(cells.iterator().next());
        // buildRanges gets the unsorted input because it applies its own ordering for each form.
        SortedSet<Position> sorted = CellSets2.toSortedSet(cells);
        if (sorted.size() > 3 && (isRowRun(sorted) || isColumnRun(sorted)))
            return describeCell(sorted.first())
                       + "\u2013" + describeCell(sorted.last());
        String result = joinDefault(sorted.stream().map(this::describeCell).collect(Collectors.toList()));
        if (sorted.size() > 5) {
            String alt = buildRanges(cells, true);
            if (visibleLength(alt) < visibleLength(result)) result = alt;
            alt = buildRanges(cells, false);
            if (visibleLength(alt) < visibleLength(result)) result = alt;
        }
        return result;
    }
    /**
     * Describes the given cells as {@link #describeCells(Set)} does.
     */
    final String describeCellArray(Position... cells) {
        return describeCells(ImmutableSets.fromArray(cells));
    }
    /**
     * Describes the cells in natural order using {@code describeCell},
     * joined with the "or" word.
     *
     * @param cells position set to describe
     */
    final String describeSortedSet(Set<Position> cells) {
        // Sorted by Position's natural order, so the output does not depend on the set
        // implementation.
        return joinAlternate(cells.stream().sorted().map(this::describeCell).collect(Collectors.toList()));
    }
    /**
     * Formats the values as a bold set, e.g. {@code <b>{123}</b>}.
     *
     * @param values combination values to describe
     * @return formatted combination string
     */
    final String describeCombination(SortedIntList values) {
        // Digits are joined with no separator. For example, [1, 2, 3] gives "<b>{123}</b>" and an
        // empty list gives "<b>{}</b>".
        return values.stream().map(String::valueOf).collect(Collectors.joining("", "<b>{", "}</b>"));
    }
    /**
     * Describes the combination sets, in natural order, as a list.
     *
     * @param combinationSets combination sets to describe
     * @return formatted combination text
     */
    final String describeCombinationSet(Set<SortedIntList> combinationSets) {
        // Sorted by SortedIntList's natural order before joining. An empty set throws in joinList.
        return joinDefault(combinationSets.stream().sorted().map(this::describeCombination).collect(Collectors.toList()));
    }
    /**
     * Joins a list of strings in natural language.
     * The default implementation uses the "and" joining word.
     */
    String joinDefault(List<String> strings) {
        return joinList(strings, R.string.hint_list_and);
    }
    final void setMark(final Position pos, int ordinal, CalcPuzzleDecorations.DecorationType type) {
        decorations.addDecoration(pos, ordinal, type);
    }
    final void setStepMark(final Position pos, ValueSet terms, CalcPuzzleDecorations.DecorationType type) {
        decorations.addDecorations(pos, terms, type);
    }
    /**
     * Joins a list of strings in natural language.
     * The alternate implementation uses the "or" joining word.
     */
    String joinAlternate(List<String> strings) {
        return joinList(strings, R.string.hint_list_or);
    }
    /**
     * Describes the term according to which of the puzzle's groups contains it.
     * @param term the term
     * @return the description
     */
    private String describeTerm(CellConstraint term) {
        // Requires setPuzzles to have supplied a puzzle. The checks run in a fixed order:
        // DerivedCage, full set, known, conflict, given, then rule set. A term found in several
        // groups gets the label of the first match, so reordering the checks changes the text.
        if (puzzle == null) throw new IllegalStateException();
        if (term instanceof DerivedCage) {
            final String input = term.stream().map(Position::label).collect(Collectors.joining());
            return this.getFormattedString(R.string.hint_term_with_cells, input, formatTerm(term));
        }
        if (puzzle.getRowUnits().contains(term)) {
            if (puzzle.getVariant().usesLetters()) {
                // fValue is 0-based here. For example, fValue 0 gives "A" and fValue 2 gives "C".
                return getFormattedString(R.string.hint_cell_letter, Character.toString((char) ('A' + term.first().row)));
            }
            return getFormattedString(R.string.hint_cell_label, termText(term));
        }
        if (puzzle.getColumnUnits().contains(term)) {
            if (puzzle.getVariant().usesLetters()) {
                // gValue is shown 1-based, so gValue 0 is written as "1".
                return getFormattedString(R.string.hint_cell_row_number, String.valueOf(term.first().col + 1));
            }
            return getFormattedString(R.string.hint_cell_label_alt, termText(term));
        }
        if (puzzle.getAreaUnits().contains(term)) {
            return getFormattedString(R.string.hint_cell_label_conflict, termText(term));
        }
        if (puzzle.getCages().contains(term)) {
            return getFormattedString(R.string.hint_cell_value_label, termText(term), formatTerm(term));
        }
        // A term outside every group checked above is an error.
        if (!puzzle.getRuleSet().contains(term)) throw new IllegalStateException();
        if (term.isSquare()) {
            return getFormattedString(R.string.hint_cell_square, termText(term));
        }
        // Diagonals are labelled only in letter variants and only for terms as long as a row. Any
        // other rule-set term throws.
        if (puzzle.getVariant().usesLetters() && term.size() == puzzle.getColumnCount()) {
            if (term.isDiagonal(true)) return getResString(R.string.hint_diagonal_main);
            if (term.isDiagonal(false)) return getResString(R.string.hint_diagonal_anti);
        }
        throw new IllegalStateException();
    }
    /**
     * Returns the values in the order in which they are written in the equation
     * for the term's operator.
     * @param term the term
     * @param values the values
     * @return the ordered list
     */
    private List<Integer> orderTerms(CellConstraint term, SortedIntList values) {
        // SUM and PRODUCT keep the ascending order they arrive in. DIFFERENCE is written largest
        // first, so [2, 7] becomes [7, 2]. QUOTIENT is also written largest first, except that a
        // leading 0 keeps the ascending order, so [0, 3] stays [0, 3].
        switch (term.kind) {
            case SUM:
            case PRODUCT:
                // Returns the same list object, not a copy.
                return values;
            case DIFFERENCE:
                return sortedDescending(values);
            case QUOTIENT:
                if (values.get(0) == 0) {
                    return values;
                }
                return sortedDescending(values);
            case UNRESTRICTED:
                // UNRESTRICTED has no equation form, and any other operator is unexpected.
                throw new IllegalArgumentException();
            default:
                throw new IllegalStateException();
        }
    }
    /**
     * When byGroup is true, cells use natural order and a range continues while each cell is
     * last.right(). When byGroup is false, cells use ALT_ORDER and a range continues while each
     * cell is last.down().
     */
    private String buildRanges(final Set<Position> positions, boolean byGroup) {
        Position first = null, last = null;
        final List<String> resultSet = new ArrayList<>();
        List<Position> sortedList = new ArrayList<>(positions);
        // A null comparator makes Collections.sort use Position's natural ordering.
        Collections.sort(sortedList, byGroup ? null : Position.ALT_ORDER);
        for (final Position p : sortedList) {
            if (first == null
                    || ((byGroup || !p.equals(last.down()))
                    && (!byGroup || !p.equals(last.right())))) {
                if (first != null) {
                    addRangeText(resultSet, first, last);
                }
                first = p;
            }
            last = p;
        }
        // Closes the final open range. With no positions the list stays empty and joinDefault
        // throws.
        if (first != null) {
            this.addRangeText(resultSet, first, last);
        }
        return joinDefault(resultSet);
    }
    private void addRangeText(final List<String> list,
                              final Position start, final Position end) {
        // A range of one cell is written as the bare cell label.
        if (start.equals(end)) {
            list.add(describeCell(start));
        } else {
            String range = describeCell(start) + '\u2013'
                               + describeCell(end);
            list.add(range);
        }
    }
    private String formatTerm(CellConstraint term) {
        // An operator term is written as the offset followed by its symbol. UNRESTRICTED is
        // written as the offset alone, for example "12".
        if (term.kind == Operator.UNRESTRICTED) {
            return String.valueOf(term.offset);
        }
        return String.valueOf(term.offset) + term.kind.getSymbol();
    }
    private String termText(CellConstraint term) {
        return term.first().label();
    }
    private List<Integer> sortedDescending(SortedIntList values) {
        final List<Integer> list = new ArrayList<>(values);
        Collections.sort(list, Collections.reverseOrder());
        return list;
    }
    /**
     * Only a DerivedCage adds highlights here, namely the cells of the constraint it was derived
     * from. Any other term is ignored.
     */
    final void highlightCompound(CellConstraint term) {
        if (term instanceof DerivedCage) {
            highlight(((DerivedCage) term).getDerivedFrom().getCells());
        }
    }
    final void highlight(Set<Position> set) {
        highlights.markHints(set);
    }
    final void highlightTerm(CellConstraint term) {
        highlight(term.cells);
    }
}
