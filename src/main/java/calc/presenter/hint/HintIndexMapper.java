package calc.presenter.hint;

import j$.util.function.Function$_CC;

import java.util.function.Function;

/**
 * Maps each Integer index to its text with the presenter's formatIndex.
 */
public final class HintIndexMapper implements Function {

    public final BaseHintBuilder presenter;

    public HintIndexMapper(BaseHintBuilder baseHintBuilder) {
        this.presenter = baseHintBuilder;
    }

    public Function compose(Function function) {
        return Function$_CC.$default$compose(this, function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return this.presenter.formatIndex((Integer) obj);
    }

    public Function andThen(Function function) {
        return Function$_CC.$default$andThen(this, function);
    }
}
