/*
 * A stateless raw Function that casts its argument to Step and returns its getStrategy(), so the
 * step's height plays no part in the key.
 */
package solver;


import java.util.function.Function;

/**
 * Groups steps by the strategy that found them; pushGroup receives that strategy as the key.
 */
public final class MoveHeightKey implements Function
{
    public Function andThen(Function after)
        { return Function.super.andThen(after); }

    @Override public final Object apply(final Object obj)
        { return ((Step)obj).getStrategy(); }

    public Function compose(Function before)
        { return Function.super.compose(before); }
}
