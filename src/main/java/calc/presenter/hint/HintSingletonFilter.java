package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Predicate;

/**
 * Predicate that passes each Position to BaseHintBuilder.isSolvedCell for one presenter and
 * composes through and, or and negate.
 */
public final class HintSingletonFilter implements Predicate {

    public final BaseHintBuilder presenter;

    public HintSingletonFilter(BaseHintBuilder baseHintBuilder) {
        this.presenter = baseHintBuilder;
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return this.presenter.isSolvedCell((Position) obj);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }
}
