/*
 * Adapts BaseHintPresenter.boldNumber to a raw Function, so Integer values can be mapped to
 * bold-number text for one presenter.
 */
package calc.presenter.hint;


import java.util.function.Function;

public final class IndexToCellFunction implements Function
{
    public final BaseHintPresenter source;
    public IndexToCellFunction(final BaseHintPresenter source) {
        this.source = source;
    }
    public Function andThen(final Function function) {
        return Function.super.andThen(function);
    }
    @Override
    public final Object apply(final Object o) {
        // The argument is cast to Integer and unboxed, so a null element throws
        // NullPointerException.
        return this.source.boldNumber((Integer)o);
    }
    public Function compose(final Function function) {
        return Function.super.compose(function);
    }
}
