/*
 * A Predicate bound to a presenter and one reference cell. Each tested Position goes to
 * isOtherUnsolvedCell together with that cell, so a stream of positions is filtered relative to
 * it. Input that is not a Position throws ClassCastException.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Predicate;

public final class HintTargetFilter implements Predicate {

    public final BaseHintBuilder presenter;

    public final Position cell;

    public HintTargetFilter(BaseHintBuilder baseHintBuilder, Position position) {
        this.presenter = baseHintBuilder;
        this.cell = position;
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return this.presenter.isOtherUnsolvedCell(this.cell, (Position) obj);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }
}
