package calc.presenter.hint;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/**
 * Maps an Integer to the source presenter's boldNumber result; the input is cast to Integer.
 */
public final class IndexToCellFunction implements Function
{
    public final BaseHintPresenter source;
    public IndexToCellFunction(final BaseHintPresenter source) {
        this.source = source;
    }
    public Function andThen(final Function function) {
        return Function$_CC.$default$andThen(this, function);
    }
    @Override
    public final Object apply(final Object o) {
        return this.source.boldNumber((Integer)o);
    }
    public Function compose(final Function function) {
        return Function$_CC.$default$compose(this, function);
    }
}
