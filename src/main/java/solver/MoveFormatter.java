/*
 * A stateless raw Function that casts its argument to Step and returns
 * BatchSolver.Cluster.describeMove of it; andThen and compose just use the interface defaults.
 */
package solver;


import java.util.function.Function;

/**
 * Formats a Step as one indented line of Cluster.toString.
 */
public final class MoveFormatter implements Function
{
    public Function andThen(Function after)
        { return Function.super.andThen(after); }

    @Override public final Object apply(final Object obj)
        { return BatchSolver.Cluster.describeMove((Step)obj); }

    public Function compose(Function before)
        { return Function.super.compose(before); }
}
