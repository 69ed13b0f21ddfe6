/*
 * Receives each solution Search finds; returning false stops the search.
 */
package solver;

import app.spot.Board;

public interface SolutionCallback
{
    boolean onSolution(Board solution);
}
