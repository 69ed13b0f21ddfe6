/*
 * Exposes a map as a Function; a constraint with no entry yields null from Map.get.
 */
package app.spot;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;

public final class MapLookup implements Function<CellConstraint, Set<CellConstraint>> {
    public final Map<CellConstraint, Set<CellConstraint>> map;

    public MapLookup(Map<CellConstraint, Set<CellConstraint>> map) {
        this.map = map;
    }

    public final Set<CellConstraint> apply(CellConstraint constraint) {
        return this.map.get(constraint);
    }
}
