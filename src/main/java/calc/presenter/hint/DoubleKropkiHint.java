package calc.presenter.hint;

import app.core.StringIdsGroupF;
import app.core.StyleIdsGroupD;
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
        // The whole unit is highlighted as one set.
        this.addSet(((ImpossibleDoublesStrategy.ImpossibleDoublesMove)super.move).getUnit());
    }
    
    @Override
    public void appendDetails(final HintMessageBuilder hintMessageBuilder) {
        final ValueSet fullValueSet = this.puzzle.getFullValueSet();
        // The size of this intersection picks the plural form; the message also names the full
        // set's minimum and maximum.
        final ValueSet intersect = ValueSetBuilder.intersect(fullValueSet, KropkiType.KROPKI_DOUBLE.applyToSet(fullValueSet));
        hintMessageBuilder.addPluralFormatted(intersect.size(), StyleIdsGroupD.D, this.describeStep(intersect), this.boldNumber(fullValueSet.getMin()), this.boldNumber(fullValueSet.getMax()));
        super.appendDetails(hintMessageBuilder);
    }
    
    @Override
    public void appendSummary(final HintMessageBuilder hintMessageBuilder) {
        hintMessageBuilder.addMessage(StringIdsGroupF.B0);
    }
    
    @Override
    public String getTitle() {
        return this.getResString(StringIdsGroupF.C0);
    }
}
