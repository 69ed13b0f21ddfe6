/*
 * A raw Function for sorting. An argument that is not a HintEntry throws ClassCastException before
 * HintBucket.positionOf is reached.
 */
package calc.presenter.hint;

import java.util.function.Function;

/**
 * Sort key of a HintRestrictionTracker entry: the cell that explains its values.
 */
public final class HintEntryCellKey implements Function {

    @Override
    public final Object apply(Object obj) {
        return HintRestrictionTracker.HintBucket.positionOf((HintRestrictionTracker.HintEntry) obj);
    }
}
