package calc.presenter.hint;

import app.spot.SortedIntList;

import app.spot.SortedIntList2;


import java.util.function.Function;

/**
 * Maps each SortedIntList to itself without the values of the cell groups
 * captured at construction.
 */
public final class HintEntryMapper implements Function {

    public final SortedIntList2 cells;

    public HintEntryMapper(SortedIntList2 sortedIntList2) {
        this.cells = sortedIntList2;
    }

    public Function compose(Function function) {
        return Function.super.compose(function);
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return ((SortedIntList) obj).removeValues(this.cells);
    }

    public Function andThen(Function function) {
        return Function.super.andThen(function);
    }
}
