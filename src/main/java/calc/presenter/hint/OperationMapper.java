/*
 * Function that turns a SortedIntList combination into text through the owner's
 * describeCombination, for use in stream map steps.
 */
package calc.presenter.hint;

import app.spot.SortedIntList;


import java.util.function.Function;

public final class OperationMapper implements Function {
    public final BaseHintPresenter owner;

    public OperationMapper(BaseHintPresenter owner) {
        this.owner = owner;
    }

    public Function andThen(Function after) {
        return Function.super.andThen(after);
    }

    @Override  // java.util.function.Function
    public final Object apply(Object item) {
        // Items that are not a SortedIntList throw ClassCastException.
        return this.owner.describeCombination((SortedIntList) item);
    }

    public Function compose(Function before) {
        return Function.super.compose(before);
    }
}
