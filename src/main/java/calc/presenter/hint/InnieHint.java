/*
 * Presents a LastValueMove whose unit is a DerivedCage. The constructor rejects any other unit and
 * records whether the cage is of the INNIE type, which changes only the title. Decorations
 * highlight the cage both as a term and as a compound, and the details come from writeFish.
 */
package calc.presenter.hint;

import core.R;
import app.spot.DerivedCage;
import sudoku.strategy.LastValueStrategy;

class InnieHint extends BaseHint {
    private final DerivedCage edge;
    private final boolean isInnie;

    public InnieHint(LastValueStrategy.LastValueMove lastValueMove) {
        super(lastValueMove);
        // SingleCellHint2 rejects exactly the units this accepts, so each LastValueMove fits one
        // of the two.
        if (!(lastValueMove.getUnit() instanceof DerivedCage)) {
            throw new IllegalArgumentException();
        }
        this.edge = (DerivedCage) lastValueMove.getUnit();
        // Every other derived cage type gets the outie title.
        this.isInnie = DerivedCage.DerivedCageType.INNIE == this.edge.getDerivedCageType();
    }

    @Override
    void prepareDecorations() {
        highlightTerm(this.edge);
        highlightCompound(this.edge);
    }

    @Override
    public void appendDetails(HintMessageBuilder hintMessageBuilder) {
        writeFish(hintMessageBuilder, this.edge);
    }

    @Override
    public void appendSummary(HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addFormatted(R.string.hint_derived_cage_area, this.puzzle.getUnitSum());
        hintMessageBuilder.addMessage(R.string.hint_derived_cage_summary);
    }

    @Override
    public String getTitle() {
        return this.isInnie ? getResString(R.string.hint_innie_title) : getResString(R.string.hint_outie_title);
    }
}
