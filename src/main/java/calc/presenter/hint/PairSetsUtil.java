package calc.presenter.hint;

import app.core.ImmutableSets;

import java.util.Set;

public abstract class PairSetsUtil {
    public PairSetsUtil() {
    }

    /**
     * Packs the two arguments into an array, in argument order, for ImmutableSets.fromArray.
     */
    public static Set of(final Object o, final Object o2) {
        return ImmutableSets.fromArray(new Object[]{o, o2});
    }
}
