/*
 * Turns Integer values into the presenter's formatted number text by delegating each one to
 * boldNumber.
 */
package calc.presenter.hint;


import java.util.function.Function;

/**
 * Maps each Integer index to its text with the presenter's boldNumber.
 */
public final class HintIndexMapper implements Function {

    public final BaseHintBuilder presenter;

    public HintIndexMapper(BaseHintBuilder baseHintBuilder) {
        this.presenter = baseHintBuilder;
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        // The cast requires an Integer; any other argument type throws ClassCastException.
        return this.presenter.boldNumber((Integer) obj);
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }
}
