/*
 * Checks that a board can break a cage's arithmetic while no value repeats in a line.
 * getConflictSet sees only repeats in lines, while RuleChecker and the board's unsolved cache
 * judge cages. A correct filling must leave the unsolved cache empty and isValidCached true.
 */
package app.spot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graphics.Position;
import codec.PuzzleCodec;

import org.junit.Test;

public class BoardRulesTest {

  @Test
  public void wrongValueInCageIsFound() {
    Board puzzle = PuzzleCodec.decode("t=L3;k=2*A1A2 3/A3B3 !6*B1C1C2 3+B2 2+C3");
    CellConstraint product = puzzle.getSpot(Position.B1).getCage();
    CellConstraint pair = puzzle.getSpot(Position.A1).getCage();

    // A Latin square with no value twice in a line, but 3*1*3 in the 6* cage.
    Board wrong = PuzzleCodec.applySolution(puzzle, "213321132");
    assertTrue(wrong.getConflictSet().isEmpty());
    // RuleChecker judges each cage on its own: the product cage is BROKEN while the pair cage in
    // the same board is SOLVED.
    assertEquals(RuleResult.BROKEN, new RuleChecker(wrong).apply(product));
    assertEquals(RuleResult.SOLVED, new RuleChecker(wrong).apply(pair));
    assertTrue(wrong.getUnsolvedCache().contains(product));
    assertFalse(wrong.isValidCached());

    Board solved = PuzzleCodec.applySolution(puzzle, "123231312");
    assertTrue(solved.getUnsolvedCache().isEmpty());
    assertTrue(solved.isValidCached());
  }
}
