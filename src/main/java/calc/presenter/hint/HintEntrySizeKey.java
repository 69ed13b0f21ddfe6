/*
 * A raw Function for sorting. An argument that is not a HintEntry throws ClassCastException before
 * HintBucket.sizeOf is reached.
 */
package calc.presenter.hint;

import java.util.function.Function;

/**
 * Sort key of a HintRestrictionTracker entry: the number of values it explains.
 */
public final class HintEntrySizeKey implements Function {

    @Override
    public final Object apply(Object obj) {
        return HintRestrictionTracker.HintBucket.sizeOf((HintRestrictionTracker.HintEntry) obj);
    }
}
