/*
 * Presents a RestrictionIsolatedCandidatesStrategy move that compares a cell with its neighbour in
 * one direction. For each value in the move, it asks the neighbour which of its values are
 * compatible looking back toward the cell, and writes one line per value. It then appends the
 * inherited details.
 */
package calc.presenter.hint;

import core.R;
import app.graphics.Position;
import app.graphics.Direction;
import app.spot.Board;
import values.ValueSet;

import java.util.Iterator;

import sudoku.strategy.RestrictionIsolatedCandidatesStrategy;

class ComparisonHint extends ContainerHintBase
{
    public ComparisonHint(final RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove move) {
        super(move);
    }
    
    @Override
    void prepareDecorations() {
        final Position cell = ((RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove)super.move).getCell();
        this.highlight(HintPairSetsAlt.of(cell, cell.neighbor(((RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove)super.move).getDirection())));
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        final Position cell = ((RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove)super.move).getCell();
        final Direction direction = ((RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove)super.move).getDirection();
        // The neighbour is queried in the opposite direction, so compatibility is judged as seen
        // from the neighbour looking back at the original cell.
        final Direction opposite = direction.opposite();
        final Board.Spot spot = this.puzzle.getSpot(cell);
        final Board.Spot neighbor = spot.getNeighbor(direction);
        final Iterator<Integer> iterator = ((RestrictionIsolatedCandidatesStrategy.RestrictionIsolatedCandidatesMove)super.move).getValues().iterator();
        while (iterator.hasNext()) {
            final int intValue = (int) iterator.next();
            final ValueSet candidatesTowards = neighbor.compatibleValues(opposite, intValue);
            // This is a consistency check: the neighbour must give a value of the move no support,
            // neither through its set value nor through any remaining candidate. If a compatible
            // value is still present, the move does not fit the puzzle and IllegalStateException
            // is thrown.
            if ((neighbor.isSet() && candidatesTowards.contains(neighbor.getValue())) || neighbor.getCandidatesCopy().intersects(candidatesTowards)) {
                throw new IllegalStateException();
            }
            // When no value is compatible, a single fixed message is used. Otherwise a plural
            // message lists the compatible values, and its quantity comes from their count; for
            // example, two values select the plural form for 2.
            if (candidatesTowards.isEmpty()) {
                hintMessageBuilder.addFormatted(R.string.hint_restriction_isolated_value, this.describeCell(cell), this.boldNumber(intValue), this.describeCell(neighbor.getPosition()));
            }
            else {
                hintMessageBuilder.addPluralFormatted(candidatesTowards.size(), R.plurals.hint_restriction_isolated_values, this.describeCell(cell), this.boldNumber(intValue), this.describeCell(neighbor.getPosition()), this.describeStepTerms(candidatesTowards));
            }
        }
        // The inherited details follow all the per-value lines.
        super.appendDetails(hintMessageBuilder);
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_restriction_isolated_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_restriction_isolated_title);
    }
}
