/*
 * Wraps three elements in an array for ImmutableSets.fromArray; PairwiseHint uses it for
 * highlighting.
 */
package calc.presenter.hint;

import app.core.ImmutableSets;

import java.util.Set;

public abstract class SetOfThree {
    public static Set of(Object first, Object second, Object third) {
        return ImmutableSets.fromArray(new Object[]{first, second, third});
    }
}
