package solver;

import app.spot.Board;


import java.util.function.Consumer;

/**
 * Applies each Step it receives to the one board given at construction, changing that board in
 * place.
 */
public final class ClusterApplier implements Consumer
{
    public final Board state;

    public ClusterApplier(Board state)
        { this.state = state; }

    @SuppressWarnings("unchecked")
    @Override public final void accept(final Object arg)
        { BatchSolver.Cluster.applyMove(this.state, (Step)arg); }

    public Consumer andThen(Consumer after)
        { return Consumer.super.andThen(after); }
}
