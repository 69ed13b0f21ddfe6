/*
 * Function that maps a Position to the owner's describeCell text, for stream map steps that list
 * cells.
 */
package calc.presenter.hint;

import app.graphics.Position;


import java.util.function.Function;

public final class ZoneFunction implements Function {
    public final BaseHintPresenter owner;

    public ZoneFunction(BaseHintPresenter owner) {
        this.owner = owner;
    }

    public Function andThen(Function after) {
        return Function.super.andThen(after);
    }

    @Override  // java.util.function.Function
    public final Object apply(Object item) {
        // Items that are not a Position throw ClassCastException.
        return this.owner.describeCell((Position) item);
    }

    public Function compose(Function before) {
        return Function.super.compose(before);
    }
}
