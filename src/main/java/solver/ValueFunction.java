/*
 * Maps a Board.Spot to what its owning Search's domainOf returns: the filled candidates when the
 * spot has candidates, the reduced candidates otherwise. solveAll hands one to applyFunction on
 * its working copy before narrowing.
 */
package solver;

import app.spot.Board;


import java.util.function.Function;

public final class ValueFunction implements Function
{
    public final Search owner;

    public ValueFunction(Search owner)
        { this.owner = owner; }

    public Function andThen(Function after)
        { return Function.super.andThen(after); }

    @SuppressWarnings("unchecked")
    @Override public final Object apply(final Object obj)
        { return Search.valuesOf(this.owner, (Board.Spot)obj); }

    public Function compose(Function before)
        { return Function.super.compose(before); }
}
