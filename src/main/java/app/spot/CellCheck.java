/*
 * Adapts CellSolver.solve into a Function so computeIfAbsent can run it; the fixed counts act as
 * the search order and the argument is passed on as key.
 */
package app.spot;

import java.util.List;
import java.util.function.Function;

public final class CellCheck implements Function<List<Integer>, Boolean> {
    public final CellSolver solver;
    public final List<Integer> counts;

    public CellCheck(CellSolver solver, List<Integer> counts) {
        this.solver = solver;
        this.counts = counts;
    }

    public final Boolean apply(List<Integer> key) {
        return CellSolver.solve(this.solver, this.counts, key);
    }
}
