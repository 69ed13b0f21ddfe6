/*
 * Presents a candidate-elimination move. reset feeds every eliminated (cell, value) pair into a
 * fresh HintRestrictionTracker, which records the placed cells that rule each value out.
 * prepareDecorations marks each remaining culprit cell with its current value and highlights the
 * eliminated cells. appendSummary and getTitle choose their messages by which rule categories
 * found reasons. reset must run before the other overrides, since it alone creates the tracker
 * they read.
 */
package calc.presenter.hint;

import core.R;

import app.graphics.Position;

import sudoku.strategy.EliminateCandidatesMove;

import java.util.Set;

class MadeHintPresenter extends BaseHintBuilder<EliminateCandidatesMove> {

    private HintRestrictionTracker tracker;

    public MadeHintPresenter(EliminateCandidatesMove eliminateCandidatesMove) {
        super(eliminateCandidatesMove);
    }

    private void addCellHint(Position position) {
        markPosition(position, puzzle.getSpot(position).getValue());
    }

    @Override // BaseHintBuilder
    void prepareDecorations() {
        // emitAll prunes culprits whose explanations other culprits already cover, so only the
        // remaining cells get marked.
        tracker.emitAll(p -> addCellHint((Position) p));
        highlight(((EliminateCandidatesMove) move).getEliminatedKeys());
    }

    @Override // BaseHintBuilder
    public void reset() {
        super.reset();
        // A new tracker each time, because a tracker already emitted has sorted buckets that would
        // throw on the next add.
        tracker = new HintRestrictionTracker(puzzle, ((EliminateCandidatesMove) move).getRuleCategories());
        for (Position position : (Set<Position>) ((EliminateCandidatesMove) move).getEliminatedKeys()) {
            for (Integer value : (Iterable<Integer>) ((EliminateCandidatesMove) move).valueFor(position)) {
                tracker.track(position, value.intValue());
            }
        }
    }

    @Override // BaseHintBuilder
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        if (tracker.hasBasic()) {
            hintMessageBuilder.addMessage(R.string.hint_eliminate_basic_hint);
        }
        if (tracker.hasExtras()) {
            hintMessageBuilder.addMessage(R.string.hint_eliminate_extra_hint);
        }
        if (tracker.hasConflicts()) {
            hintMessageBuilder.addMessage(R.string.hint_eliminate_conflict_hint);
        }
        if (tracker.hasRestrictions()) {
            hintMessageBuilder.addMessage(R.string.hint_eliminate_restriction_hint);
        }
    }

    @Override // BaseHintBuilder
    public String getTitle() {
        // For example, a move explained only by basic units gets the basic title; any extra,
        // conflict or restriction reason switches to the general title.
        return (tracker.hasExtras() || tracker.hasConflicts() || tracker.hasRestrictions()) ? getResString(R.string.hint_eliminate_title) : getResString(R.string.hint_eliminate_basic_title);
    }
}
