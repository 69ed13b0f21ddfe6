/*
 * Function that maps a CellConstraint to the owner's bold rendering of it, for use in stream map
 * steps.
 */
package calc.presenter.hint;

import app.spot.CellConstraint;


import java.util.function.Function;

public final class ItemFunction implements Function {
    public final BaseHintPresenter owner;

    public ItemFunction(BaseHintPresenter owner) {
        this.owner = owner;
    }

    public Function andThen(Function after) {
        return Function.super.andThen(after);
    }

    @Override  // java.util.function.Function
    public final Object apply(Object item) {
        // Items that are not a CellConstraint throw ClassCastException.
        return this.owner.boldTerm((CellConstraint) item);
    }

    public Function compose(Function before) {
        return Function.super.compose(before);
    }
}
