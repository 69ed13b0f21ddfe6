/*
 * Presents an ImpossibleDoublesStrategy move by highlighting its unit and writing one detail line,
 * followed by the inherited details. That line names the values of the puzzle's full range that
 * also appear in the result of KROPKI_DOUBLE.applyToSet on that range, together with the range's
 * bounds.
 */
package calc.presenter.hint;

import core.R;
import app.spot.KropkiType;

import sudoku.strategy.ImpossibleDoublesStrategy;

import values.ValueSet;
import values.ValueSetBuilder;

class DoubleKropkiHint extends ContainerHintBase
{
    public DoubleKropkiHint(final ImpossibleDoublesStrategy.ImpossibleDoublesMove move) {
        super(move);
    }
    
    @Override
    void prepareDecorations() {
        this.highlight(((ImpossibleDoublesStrategy.ImpossibleDoublesMove)super.move).getUnit());
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        final ValueSet fullValueSet = this.puzzle.getFullValueSet();
        // The listed values are the intersection of the full value set with
        // KROPKI_DOUBLE.applyToSet of the same set. The plural form follows how many values
        // remain, and the bounds shown are the set's min and max.
        final ValueSet intersect = ValueSetBuilder.intersect(fullValueSet, KropkiType.KROPKI_DOUBLE.applyToSet(fullValueSet));
        hintMessageBuilder.addPluralFormatted(intersect.size(), R.plurals.hint_impossible_doubles_values, this.describeStep(intersect), this.boldNumber(fullValueSet.getMin()), this.boldNumber(fullValueSet.getMax()));
        super.appendDetails(hintMessageBuilder);
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(R.string.hint_impossible_doubles_summary);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(R.string.hint_impossible_doubles_title);
    }
}
