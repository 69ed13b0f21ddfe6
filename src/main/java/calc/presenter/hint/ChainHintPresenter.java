/*
 * Explains a chain move about one unit that has exactly one matching combination. It highlights
 * that unit, then writes the unit line, the candidate count when the unit is not filled, the
 * unit's value list when it has values, and last the shared change list. The title and summary
 * both switch on whether the unit is filled.
 */
package calc.presenter.hint;

import values.ValueSet;
import app.spot.SortedIntList;
import java.util.Set;
import app.graphics.Position;
import app.spot.CellConstraint;
import app.spot.SortedIntList2;
import core.R;
import sudoku.strategy.ChainStrategy.ChainMove;

import java.util.Map;

class ChainHintPresenter extends OptionalHintPresenter<ChainMove> {

    public ChainHintPresenter(ChainMove move) {
        super(move);
    }

    /**
     * Highlights the unit.
     */
    @Override void prepareDecorations() {
        CellConstraint target = ((ChainMove) move).getUnit();
        highlightTerm(target);
    }

    @Override public void appendDetails(HintMessageBuilder writer) {
        final ChainMove move = (ChainMove) this.move;
        CellConstraint target = move.getUnit();
        Set<SortedIntList> spots = puzzle.getMatchingCombinations(target);

        // Anything but exactly one matching combination throws IllegalStateException, so this hint
        // only explains a unit already narrowed to a single combination.
        if (spots.size() != 1) throw new IllegalStateException();

        writeUnit(writer, target);

        if (!puzzle.isFilledUnit(target))
            writeCandidateCount(writer, target);

        SortedIntList2 valuesOf = puzzle.getValuesOf(target);
        final int size = valuesOf.size();

        if (!valuesOf.isEmpty())
            writer.addPluralFormatted(size, R.plurals.hint_group_list, describeList(valuesOf));

        super.appendDetails(writer);
    }

    @Override
    public void appendSummary(HintMessageBuilder writer) {
        boolean filled = puzzle.isFilledUnit(((ChainMove) move).getUnit());
        writer.addMessage(filled ? R.string.hint_chain_summary_filled : R.string.hint_chain_summary);
        Map<Position, ValueSet> removed = getRemovedByCell();
        // The extra note appears only when reset recorded removed candidates, so reset must run
        // before the summary is written.
        if (!removed.isEmpty()) writer.addMessage(R.string.hint_chain_note);
    }

    @Override public String getTitle() {
        boolean filled = puzzle.isFilledUnit(((ChainMove) move).getUnit());
        return getResString(filled ? R.string.hint_chain_title_filled : R.string.hint_chain_title);
    }
}
