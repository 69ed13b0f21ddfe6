/*
 * Raw Predicate over Position elements that reports whether that cell, on the GroupHint's puzzle,
 * still has any candidate in the bound ValueSet; GroupHint.fitsGroup uses it with noneMatch.
 */
package calc.presenter.hint;

import app.graphics.Position;
import values.ValueSet;

import java.util.function.Predicate;

public final class CandidatePredicate2 implements Predicate {
    public final GroupHint hint;
    public final ValueSet values;

    public CandidatePredicate2(GroupHint groupHint, ValueSet valueSet) {
        this.hint = groupHint;
        this.values = valueSet;
    }

    @Override
    public final boolean test(Object obj) {
        return GroupHint.testContainsCandidate(this.hint, this.values, (Position) obj);
    }
}
