/*
 * Stateless adapter: each apply call delegates to UnitPartitions.newUnitSet, so every unit passed
 * in gets whatever set that method creates.
 */
package app.spot;

import java.util.Set;
import java.util.function.Function;

/**
 * Mapping function that gives each unit a new empty set, through UnitPartitions.newUnitSet.
 */
public final class SetFactory implements Function<CellConstraint, Set> {
    @Override
    public final Set apply(CellConstraint unit) {
        return UnitPartitions.newUnitSet(unit);
    }
}
