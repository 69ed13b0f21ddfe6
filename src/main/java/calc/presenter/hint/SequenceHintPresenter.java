/*
 * Presents a fill-empty move. For each filled cell, reset asks a fresh HintRestrictionTracker why
 * every value of the full set outside the move's value for that cell is excluded.
 * prepareDecorations highlights the filled cells and marks each culprit cell with its current
 * value. appendSummary always adds the fill-empty summary, then one line for each rule category
 * that found a reason. reset must run first, as the other overrides read the tracker it sets.
 */
package calc.presenter.hint;

import core.R;

import app.graphics.Position;

import sudoku.strategy.FillEmptyMove;

import values.ValueSetBuilder;

import java.util.Iterator;
import java.util.Set;

class SequenceHintPresenter extends BaseHintBuilder<FillEmptyMove> {
    private HintRestrictionTracker tracker;

    public SequenceHintPresenter(FillEmptyMove fillEmptyMove) {
        super(fillEmptyMove);
    }

    private void addCellHint(Position position) {
        markPosition(position, puzzle.getSpot(position).getValue());
    }

    @Override // BaseHintBuilder
    void prepareDecorations() {
        highlight(((FillEmptyMove) move).getFilledCells());
        tracker.emitAll(p -> addCellHint((Position) p));
    }

    @Override // BaseHintBuilder
    public void reset() {
        super.reset();
        // Created anew on each reset, since an emitted tracker's sorted buckets would throw on
        // further adds.
        tracker = new HintRestrictionTracker(puzzle, ((FillEmptyMove) move).getRuleCategories());
        Iterator<Position> cells = ((Set<Position>) ((FillEmptyMove) move).getFilledCells()).iterator();
        while (cells.hasNext()) {
            Position position = cells.next();
            // For example, with a full set of 1 to 9 and a value set of {4, 7} for the cell, seven
            // values (1, 2, 3, 5, 6, 8, 9) are tracked.
            Iterator values = ValueSetBuilder.difference(puzzle.getFullValueSet(), ((FillEmptyMove) move).getValue(position)).iterator();
            while (values.hasNext()) {
                tracker.track(position, ((Integer) values.next()).intValue());
            }
        }
    }

    @Override // BaseHintBuilder
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_fill_empty_summary);
        if (tracker.hasBasic()) {
            hintMessageBuilder.addMessage(R.string.hint_fill_empty_basic_hint);
        }
        if (tracker.hasExtras()) {
            hintMessageBuilder.addMessage(R.string.hint_fill_empty_extra_hint);
        }
        if (tracker.hasConflicts()) {
            hintMessageBuilder.addMessage(R.string.hint_fill_empty_conflict_hint);
        }
        if (tracker.hasRestrictions()) {
            hintMessageBuilder.addMessage(R.string.hint_fill_empty_restriction_hint);
        }
    }

    @Override // BaseHintBuilder
    public String getTitle() {
        // The basic title is used only when basic units explain everything; any other reason
        // category selects the general fill-empty title.
        return (tracker.hasExtras() || tracker.hasConflicts() || tracker.hasRestrictions()) ? getResString(R.string.hint_fill_empty_title) : getResString(R.string.hint_fill_empty_basic_title);
    }
}
