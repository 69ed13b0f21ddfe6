/*
 * Loads every shipped puzzle through PuzzleStores and checks it against its stored solution. The
 * walk goes from the root listing to the size stores, then to the level stores of each size, then
 * to the puzzles of each level. The first test checks the shape of that tree and that Search finds
 * exactly the solution text's board. The second replays BatchSolver hint batches on each puzzle
 * until the board is full, then checks the board spot by spot. Both tests open only entries whose
 * names match Level.levelPattern as levels.
 */
package app.puzzle.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.spot.Board;
import calc.presenter.Level;
import calc.presenter.PuzzleSize;
import codec.PuzzleCodec;
import solver.BatchSolver;
import solver.Search;
import solver.SolverEngine;
import solver.Step;
import solver.StepSequence;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PuzzleAssetsTest {

  /**
   * Walks the assets as the new-game screen does: sizes, their levels, the puzzles of a level.
   */
  @Test
  public void everyLevelOfEverySizeHoldsPuzzlesWithOneSolution() {
    Context context = RuntimeEnvironment.getApplication();
    List<PuzzleUri> sizes = PuzzleStores.listStores(context, PuzzleUri.fromString(""));
    // The root listing must yield at least two size stores, and each name must parse into a
    // PuzzleSize that has a preview.
    assertTrue(sizes.toString(), sizes.size() >= 2);
    for (PuzzleUri sizeUri : sizes) {
      PuzzleSize size = PuzzleSize.parse(sizeUri.getName());
      assertNotNull(size.getPreview(context));
      List<String> levels = new ArrayList<>();
      for (PuzzleUri levelUri : (List<PuzzleUri>) PuzzleStores.listStores(context, sizeUri)) {
        // Entries of a size store whose names don't match the level pattern are neither opened nor
        // collected, so they can't break the l1 to l6 check below.
        if (!Level.levelPattern.matcher(levelUri.getName()).matches())
          continue;
        levels.add(levelUri.getName());
        List<PuzzleUri> puzzles = PuzzleStores.listStores(context, levelUri);
        assertTrue(levelUri.toString(), puzzles.size() >= 2);
        for (PuzzleUri uri : puzzles) {
          PuzzleData data = PuzzleStores.loadPuzzleData(context, uri);
          Board puzzle = data.getPuzzle();
          // The board's column and row counts must give the same PuzzleSize as the store name, so
          // a puzzle filed under the wrong size fails here.
          assertEquals(sizeUri.getName(), size, PuzzleSize.of(puzzle.getColumnCount(), puzzle.getRowCount()));
          Board solution = Search.findUniqueSolution(puzzle);
          assertNotNull(uri.toString(), solution);
          // Both boards are compared in their saved byte form: the solution text applied to the
          // puzzle must equal what the search produced.
          assertArrayEquals(uri.toString(), PuzzleCodec.applySolution(puzzle, data.getSolutionText()).saveTo(), solution.saveTo());
        }
      }
      // The list is compared in listing order, so every size must list exactly l1 to l6, in that
      // order.
      assertEquals(List.of("l1", "l2", "l3", "l4", "l5", "l6"), levels);
    }
  }

  /**
   * Runs every shipped puzzle as the hint screen does: each round a new solver on the board, its
   * whole batch applied, from the empty board to the solution.
   */
  @Test
  public void hintsFinishEveryShippedPuzzle() {
    Context context = RuntimeEnvironment.getApplication();
    for (PuzzleUri sizeUri : (List<PuzzleUri>) PuzzleStores.listStores(context, PuzzleUri.fromString("")))
      for (PuzzleUri levelUri : (List<PuzzleUri>) PuzzleStores.listStores(context, sizeUri)) {
        if (!Level.levelPattern.matcher(levelUri.getName()).matches())
          continue;
        for (PuzzleUri uri : (List<PuzzleUri>) PuzzleStores.listStores(context, levelUri)) {
          PuzzleData data = PuzzleStores.loadPuzzleData(context, uri);
          Board board = data.getPuzzle();
          Board solution = PuzzleCodec.applySolution(board, data.getSolutionText());
          // Each round builds a fresh BatchSolver on the current board and applies its whole
          // batch; the loop ends only when the board is full.
          for (int round = 0; !board.isFull(); round++) {
            // The 200-round cap turns a solver that keeps making moves without filling the board
            // into a failure instead of an endless loop.
            assertTrue(uri + " ends", round < 200);
            StepSequence steps = new BatchSolver(SolverEngine.createDefault(), board, solution).nextBatch();
            // An empty batch on a board that isn't full means no further progress; the message
            // reports how many rounds had succeeded.
            assertFalse(uri + " stalls after " + round + " rounds", steps.isEmpty());
            for (Step step : steps)
              step.getMove().apply(board);
          }
          // A full board is not enough: each spot must hold the solution's value at the same
          // position.
          for (Board.Spot spot : board.getAllSpots())
            assertEquals(uri.toString(), solution.getSpot(spot.getPosition()).getValue(), spot.getValue());
        }
      }
  }
}
