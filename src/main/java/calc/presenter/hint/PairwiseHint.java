/*
 * Presents a pairwise move, which names one cell and one direction. prepareDecorations highlights
 * the cell together with its two neighbours along that axis. appendDetails writes one line per
 * candidate of the move, then appends the base class's details. Each line reads, from the
 * neighbour in the move's direction, the single value linked in the opposite direction.
 */
package calc.presenter.hint;

import app.spot.Board;
import values.ValueSet;
import core.R;
import app.graphics.Direction;
import app.graphics.Position;
import sudoku.strategy.PairwiseStrategy.PairwiseMove;

class PairwiseHint extends ContainerHintBase {
    public PairwiseHint(final PairwiseMove move) {
        super(move);
    }

    @Override
    void prepareDecorations() {
        final Position step0 = ((PairwiseMove) move).getCell();
        final Direction dir0 = ((PairwiseMove) move).getDirection();
        // Three cells in order: the neighbour in the move's direction, the cell itself, and the
        // neighbour in the opposite direction.
        highlight(SetOfThree.of(step0.step(dir0), step0, step0.step(dir0.opposite())));
    }

    @Override
    public void appendDetails(final HintMessageBuilder builder) {
        final Position step0 = ((PairwiseMove) move).getCell();
        final Direction dir0 = ((PairwiseMove) move).getDirection();
        final Direction dir1 = dir0.opposite();
        // mark0 lies in the move's direction and mark1 in the opposite one; links are read from
        // mark0's spot looking in the opposite direction.
        final Position mark0 = step0.step(dir0);
        final Position mark1 = step0.step(dir1);
        final ValueSet values = ((PairwiseMove) move).getCandidates();
        final Board.Spot spot = puzzle.getSpot(mark0);
        for (final int value : (Iterable<Integer>) values) {
            ValueSet links = spot.getLinkedValues(dir1, value);
            // Each candidate must have exactly one linked value, because the line names
            // links.first(). Zero or several linked values throw IllegalStateException.
            if (links.size() != 1) throw new IllegalStateException();
            builder.addFormatted(R.string.hint_pairwise_step_line,
                    describeCell(step0), boldNumber(value), describeCell(mark1),
                    describeCell(mark0), boldNumber(links.first()));
        }
        super.appendDetails(builder);
    }

    @Override
    public void appendSummary(final HintMessageBuilder builder) {
        builder.addMessage(R.string.hint_pairwise_detail);
    }

    @Override
    public String getTitle() {
        return getResString(R.string.hint_pairwise_title);
    }
}
