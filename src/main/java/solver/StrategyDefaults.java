/*
 * A raw Predicate bound to one BatchSolver; test casts its argument to MoveStrategy and returns
 * BatchSolver.hasUnsatisfied for that solver and strategy.
 */
package solver;

import sudoku.strategy.MoveStrategy;

import java.util.function.Predicate;

/**
 * Keeps the strategies that are not applicable to the solver's current state, so removeIf drops
 * them.
 */
public final class StrategyDefaults implements Predicate
{
    public final BatchSolver solver;

    public StrategyDefaults(BatchSolver solver)
        { this.solver = solver; }

    public Predicate and(Predicate other)
        { return Predicate.super.and(other); }

    public Predicate negate()
        { return Predicate.super.negate(); }

    public Predicate or(Predicate other)
        { return Predicate.super.or(other); }

    /**
     * An argument that is not a MoveStrategy throws ClassCastException.
     */
    @Override public final boolean test(final Object t)
        { return BatchSolver.hasUnsatisfied(this.solver, (MoveStrategy)t); }
}
