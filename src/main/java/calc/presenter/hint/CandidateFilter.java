package calc.presenter.hint;


import app.graphics.Position;

import java.util.function.Predicate;

/**
 * Position filter bound to one ChooseCardHint; test casts its argument to Position and delegates to
 * forwardIsUnresolved.
 */
public final class CandidateFilter implements Predicate {
    public final ChooseCardHint presenter;

    public CandidateFilter(final ChooseCardHint presenter) {
        this.presenter = presenter;
    }

    public Predicate and(final Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        return Predicate.super.negate();
    }

    public Predicate or(final Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(final Object o) {
        return ChooseCardHint.forwardIsUnresolved(this.presenter, (Position) o);
    }
}
