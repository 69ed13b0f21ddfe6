/*
 * Tests a CellConstraint by membership in the set given at construction; the set is stored without
 * copying, so later changes to it change test results.
 */
package calc.widget;

import app.spot.CellConstraint;

import java.util.Set;
import java.util.function.Predicate;

public final class TypefaceSetPredicate implements Predicate<CellConstraint> {

    public final Set<CellConstraint> allowed;

    public TypefaceSetPredicate(Set<CellConstraint> allowed) {
        this.allowed = allowed;
    }

    @Override
    public boolean test(CellConstraint cellConstraint) {
        return allowed.contains(cellConstraint);
    }
}
