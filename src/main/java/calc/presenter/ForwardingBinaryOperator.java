/*
 * Raw-typed BinaryOperator that merges two GameEntry values by passing them, together with the
 * held presenter, to FilterGamesPresenter.mergeEntries.
 */
package calc.presenter;

import games.GameEntry;


import java.util.function.BiFunction;
import java.util.function.BinaryOperator;
import java.util.function.Function;

public final class ForwardingBinaryOperator implements BinaryOperator {
    public final FilterGamesPresenter presenter;

    public ForwardingBinaryOperator(FilterGamesPresenter filterGamesPresenter) {
        this.presenter = filterGamesPresenter;
    }

    public BiFunction andThen(Function function) {
        // Only delegates to the interface default and adds no behavior.
        return BinaryOperator.super.andThen(function);
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        // Both arguments are cast, so anything other than a GameEntry throws ClassCastException.
        return FilterGamesPresenter.mergeEntries(this.presenter, (GameEntry) obj, (GameEntry) obj2);
    }
}
