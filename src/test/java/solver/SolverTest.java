/*
 * Checks the solvers on small 4x4 puzzles decoded from text. The search must return the one answer
 * of a Killer puzzle, with every cage adding up, and null where two grids fit. Batches of logical
 * steps, replayed on a board of the test's own, must each start where the last one ended, and
 * together they must end on the searched answer. Boards are compared by their encoded text.
 */
package solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;

import codec.PuzzleCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Robolectric only for the logger, which writes to android.util.Log.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SolverTest {
    // 4x4 Killer: two- and three-cell cages with their sums, no givens.
    private static final String KILLER = "t=S4;k=6+A1B1A2 7+C1D1 5+B2C2 5+D2D3 6+A3A4 5+B3C3 6+B4C4D4";
    // 4x4 Sudoku with Kropki dots (R: 12 right edges, then 12 lower edges) and one given.
    private static final String KROPKI = "t=S4;x=R;R=1111.11.1111.2.21..12.2.;g=1...............";
    // Cages that two grids fill alike.
    private static final String TWO_SOLUTIONS = "t=S4;k=3+A1B1 4+C1C2 6+D1D2 5+A2A3 5+B2B3 7+C3D3 7+A4B4 3+C4D4";

    @Test
    public void findsTheUniqueSolutionOfAKiller() {
        Board puzzle = PuzzleCodec.decode(KILLER);
        Board solution = Search.findUniqueSolution(puzzle);

        assertNotNull(solution);
        assertTrue(solution.isValidCached());
        for (CellConstraint cage : solution.getCages()) {
            int sum = 0;
            for (Position cell : cage)
                sum += solution.getSpot(cell).getValue();
            // Each cage's offset must equal the sum of its cells in the answer.
            assertEquals(cage.toString(), cage.offset, sum);
        }
        assertEquals(1, new Search().solveAll(puzzle, s -> true));
    }

    @Test
    public void reportsTwoSolutionsAsNotUnique() {
        Board puzzle = PuzzleCodec.decode(TWO_SOLUTIONS);

        // findUniqueSolution answers null when a second solution exists, while solveAll still
        // finds both.
        assertNull(Search.findUniqueSolution(puzzle));
        assertEquals(2, new Search().solveAll(puzzle, s -> true));
    }

    @Test
    public void batchesOfLogicalStepsReachTheSolution() {
        reachSolutionInBatches(KILLER);
        reachSolutionInBatches(KROPKI);
    }

    private static void reachSolutionInBatches(String text) {
        Board puzzle = PuzzleCodec.decode(text);
        Board solution = Search.findUniqueSolution(puzzle);
        BatchSolver solver = new BatchSolver(SolverEngine.createDefault(), puzzle, solution);
        Board board = new Board(puzzle);

        for (int batch = 0; !board.isFull(); batch++) {
            // Caps the run at 100 batches, so a solver that stops making progress fails rather
            // than loops.
            assertTrue("no end after " + batch + " batches", batch < 100);
            StepSequence steps = solver.nextBatch();
            // An empty batch would leave the board unchanged and the loop stuck.
            assertFalse(steps.isEmpty());
            // Each batch must start from the board as replayed so far, and its moves must lead to
            // its end state.
            assertEquals(PuzzleCodec.encode(board), PuzzleCodec.encode(steps.getStart()));
            for (Step step : steps)
                step.getMove().apply(board);
            assertEquals(PuzzleCodec.encode(steps.getEnd()), PuzzleCodec.encode(board));
        }
        // Once the board is full, every cell must hold the searched solution's value.
        for (Board.Spot spot : board.getAllSpots())
            assertEquals(solution.getSpot(spot.getPosition()).getValue(), spot.getValue());
    }
}
