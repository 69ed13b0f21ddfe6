/*
 * Builds a set of three objects by passing them as an array to ImmutableSets.fromArray.
 */
package calc.presenter.hint;

import app.core.ImmutableSets;

import java.util.Set;

public abstract class HintSetsOfThree {
    public HintSetsOfThree() {
    }

    public static Set of(final Object o, final Object o2, final Object o3) {
        return ImmutableSets.fromArray(new Object[]{o, o2, o3});
    }
}
