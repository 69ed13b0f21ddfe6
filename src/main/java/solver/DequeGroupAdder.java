/*
 * Adapts BatchSolver.pushGroup to the raw BiConsumer shape, holding the target deque so every
 * accepted pair lands in the same one.
 */
package solver;

import sudoku.strategy.MoveStrategy;


import java.util.Deque;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Pushes each group of steps on the front of the deque given at construction.
 */
public final class DequeGroupAdder implements BiConsumer
{
    public final Deque groups;

    public DequeGroupAdder(Deque groups)
        { this.groups = groups; }

    /**
     * The key must be a MoveStrategy and the value a List, or the casts throw ClassCastException.
     */
    @Override public final void accept(final Object key, final Object moves)
        { BatchSolver.pushGroup(this.groups, (MoveStrategy)key, (List)moves); }

    public BiConsumer andThen(BiConsumer after)
        { return BiConsumer.super.andThen(after); }
}
