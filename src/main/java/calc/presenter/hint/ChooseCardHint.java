/*
 * Presents a subset move as a hint, for naked and hidden subsets of size two to five. For a naked
 * subset the move itself supplies both the cells to mark and the values to mark. For a hidden
 * subset the cells are rebuilt from the unit's cells that pass CandidateFilter minus the move's
 * subset, and the values come from buildResultSet. Each derived set is checked against the subset
 * size and throws IllegalStateException on mismatch. prepareDecorations and appendDetails both
 * read the same selected and target sets.
 */
package calc.presenter.hint;

import values.ValueSet;
import values.ValueSetBuilder;
import core.R;
import app.graphics.LazyValue;
import app.graphics.Position;
import sudoku.strategy.SubsetStrategy.SubsetMove;

import java.util.stream.Collectors;

import java.util.HashSet;
import java.util.Set;

class ChooseCardHint extends ContainerHintBase {
    /**
     * Filled on first use through getOrCreate by buildCandidateSet and buildResultSet; only the
     * hidden case ever asks for either one.
     */
    private final LazyValue candidateCache = new LazyValue();
    private final LazyValue resultCache = new LazyValue();

    public ChooseCardHint(final SubsetMove move) {
        super(move);
    }

    /**
     * Cells to mark: the move's own subset when naked, otherwise the derived candidate set.
     */
    private Set getSelectedSet() {
        return ((SubsetMove) move).isNaked() ? ((SubsetMove) move).getSubset() : getCandidateSet();
    }

    private ValueSet getResultSet() {
        return (ValueSet)resultCache.getOrCreate(this::buildResultSet);
    }

    /**
     * Pair wording is used only for size 2; sizes 3 and up share one other-detail message, and
     * appendSummary passes the size as its format argument. Example: hidden size 3 gives
     * hint_hidden_other_detail.
     */
    private int getDetailMessageId() {
        final int size = ((SubsetMove)move).getSubsetSize();
        return ((SubsetMove)move).isNaked()
                ? size == 2
                    ? R.string.hint_naked_pair_detail
                    : R.string.hint_naked_other_detail
                : size == 2
                    ? R.string.hint_hidden_pair_detail
                    : R.string.hint_hidden_other_detail;
    }

    /**
     * Values to mark: the move's target values when naked, otherwise the hidden values from
     * getResultSet.
     */
    private ValueSet getTargetSet() {
        return ((SubsetMove) move).isNaked() ? ((SubsetMove) move).getTargetValues() : getResultSet();
    }

    private Set getCandidateSet() {
        return (Set)candidateCache.getOrCreate(this::buildCandidateSet);
    }

    /**
     * Only sizes 2 to 5 have titles. Naked size 4 maps to hint_naked_quad_title, while size 6
     * reaches the default branch and throws.
     */
    private int getTitleMessageId() {
        final boolean isNaked = ((SubsetMove)move).isNaked();
        switch (((SubsetMove) move).getSubsetSize()) {
            case 2:
                return isNaked ? R.string.hint_naked_pair_title : R.string.hint_hidden_pair_title;
            case 3:
                return isNaked ? R.string.hint_naked_triple_title : R.string.hint_hidden_triple_title;
            case 4:
                return isNaked ? R.string.hint_naked_quad_title : R.string.hint_hidden_quad_title;
            case 5:
                return isNaked ? R.string.hint_naked_quint_title : R.string.hint_hidden_quint_title;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Adds every candidate of the cell's spot to the builder. Classes outside this one reach it
     * only through forwardAddResolved.
     */
    private void addResolved(final ValueSetBuilder builder, final Position cell) {
        builder.addAll(puzzle.getSpot(cell).getCandidatesCopy());
    }

    /**
     * Gathers candidates from the hidden-subset cells through GroupRemovalConsumer, then takes the
     * target values out: what is left are the hidden values. Their number must equal the subset
     * size, or the state is inconsistent and this throws.
     */
    private ValueSet buildResultSet() {
        final Set values = getCandidateSet();
        final ValueSetBuilder builder = new ValueSetBuilder();
        values.forEach(new GroupRemovalConsumer(this, builder));
        builder.removeAll(((SubsetMove) move).getTargetValues());
        if (builder.size() != ((SubsetMove) move).getSubsetSize()) throw new IllegalStateException();
        return builder;
    }

    /**
     * True when the cell's spot has no value set yet.
     */
    private boolean isUnresolved(final Position cell) {
        return !puzzle.getSpot(cell).isSet();
    }

    /**
     * Keeps the unit's cells that pass CandidateFilter, then drops the move's subset. For a subset
     * of size 3, exactly 3 cells must remain, or IllegalStateException is thrown.
     */
    private Set buildCandidateSet() {
        final Set values = (Set) ((SubsetMove)move).getUnit().stream().filter(new CandidateFilter(this))
                .collect(Collectors.toCollection(HashSet::new));
        values.removeAll(((SubsetMove)move).getSubset());
        if (values.size() != ((SubsetMove)move).getSubsetSize()) throw new IllegalStateException();
        return values;
    }

    /**
     * Marks the cell with the given values through markWithStep. Classes outside this one reach it
     * only through forwardAddHint.
     */
    private void addHint(final ValueSet values, final Position cell) {
        markWithStep(cell, values);
    }

    @Override
    void prepareDecorations() {
        final Set values = getSelectedSet();
        // The target set is fetched once here, and every selected cell visited by the consumer
        // shares it.
        final ValueSet targets = getTargetSet();
        values.forEach(new CandidateRemovalConsumer(this, targets));
        highlightTerm(((SubsetMove) move).getUnit());
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        // Text order: the unit, then the summary with the ordinal of the subset size and the
        // selected cells, then the target values, then whatever the base class appends.
        writeUnit(builder, ((SubsetMove)move).getUnit());
        builder.addFormatted(((SubsetMove) move).isNaked() ?
                        R.string.hint_naked_summary : R.string.hint_hidden_summary,
                getOrdinalName(((SubsetMove) move).getSubsetSize()),
                describeCells(getSelectedSet()));
        builder.addFormatted(R.string.hint_target_label, describeStep(getTargetSet()));
        super.appendDetails(builder);
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        builder.addFormatted(getDetailMessageId(), ((SubsetMove) move).getSubsetSize());
    }

    @Override
    public String getTitle() {
        return getResString(getTitleMessageId());
    }

    /**
     * Static entry points to the private methods, for helper classes that are separate top-level
     * classes and cannot call them directly.
     */
    public static void forwardAddHint(ChooseCardHint hint, ValueSet values, Position cell) {
        hint.addHint(values, cell);
    }

    public static boolean forwardIsUnresolved(ChooseCardHint hint, Position cell) {
        return hint.isUnresolved(cell);
    }

    public static void forwardAddResolved(ChooseCardHint hint, ValueSetBuilder builder, Position cell) {
        hint.addResolved(builder, cell);
    }
}
