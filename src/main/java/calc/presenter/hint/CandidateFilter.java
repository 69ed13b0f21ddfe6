package calc.presenter.hint;

import j$.util.function.Predicate$_CC;

import app.graphics.Cell;

import java.util.function.Predicate;

/**
 * Cell filter bound to one ChooseCardHint; test casts its argument to Cell and delegates to
 * forwardIsUnresolved.
 */
public final class CandidateFilter implements Predicate {
    public final ChooseCardHint presenter;

    public CandidateFilter(final ChooseCardHint presenter) {
        this.presenter = presenter;
    }

    public Predicate and(final Predicate predicate) {
        return Predicate$_CC.$default$and(this, predicate);
    }

    public Predicate negate() {
        return Predicate$_CC.$default$negate(this);
    }

    public Predicate or(final Predicate predicate) {
        return Predicate$_CC.$default$or(this, predicate);
    }

    @Override
    public final boolean test(final Object o) {
        return ChooseCardHint.forwardIsUnresolved(this.presenter, (Cell) o);
    }
}
