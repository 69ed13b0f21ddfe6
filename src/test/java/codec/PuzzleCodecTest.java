/*
 * Decodes puzzle text into a Board and checks the variant, dimensions, cages, Kropki dots, givens,
 * values and candidates. Each test then encodes the board and expects exactly the original text,
 * so the codec must keep field order and formatting. The last test checks that malformed text
 * raises PuzzleFormatException.
 */
package codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.graphics.Direction;
import app.graphics.Position;
import app.spot.Board;
import app.spot.CellConstraint;
import app.spot.KropkiType;
import app.spot.Operator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PuzzleCodecTest {

  @Test
  public void killerCagesAndGivensRoundTrip() {
    String text = "t=S4;k=3+A1A2 7+A3A4 5+B1C1;g=...............1;s=...............1";
    Board board = PuzzleCodec.decode(text);
    assertTrue(board.getVariant().isKiller());
    assertEquals(4, board.getColumnCount());
    assertEquals(4, board.getRowCount());
    // The test asserts four area units on this 4x4 board, beside the three cages it decodes.
    assertEquals(4, board.getAreaUnits().size());
    List<CellConstraint> cages = new ArrayList<>(board.getCages());
    assertEquals(3, cages.size());
    // The copied list keeps the order in which getCages iterates, so index 2 is the cage for cells
    // B1 and C1 with its sum of 5.
    assertEquals(Operator.SUM, cages.get(2).kind);
    assertEquals(5, cages.get(2).offset);
    assertEquals("[B1, C1]", cages.get(2).cells.toString());
    // D4 is both final and valued 1 after decoding.
    assertTrue(board.getSpot(Position.D4).isFinal());
    assertEquals(1, board.getSpot(Position.D4).getValue());
    assertEquals(text, PuzzleCodec.encode(board));
  }

  @Test
  public void calcudokuOperatorsRoundTrip() {
    String text = "t=L3;k=2*A1A2 3/A3B3 !6*B1C1C2 3+B2 2+C3";
    Board board = PuzzleCodec.decode(text);
    assertTrue(board.getVariant().isCalcudoku());
    List<CellConstraint> cages = new ArrayList<>(board.getCages());
    assertEquals(Operator.QUOTIENT, cages.get(1).kind);
    assertEquals(3, cages.get(1).offset);
    assertEquals(Operator.PRODUCT, cages.get(2).kind);
    // The cage written with a leading "!" decodes with positive set to false, and encoding writes
    // the mark back.
    assertTrue(!cages.get(2).positive);
    assertEquals(text, PuzzleCodec.encode(board));
  }

  @Test
  public void kropkiDotsAndStateRoundTrip() {
    String text = "t=L3;x=R;R=111..221.1.1;s=...2..[13]..";
    Board board = PuzzleCodec.decode(text);
    // Dots are checked on several cells and directions: C2 has a double dot to its right, A1 has
    // one below, B1 has one above, and C1 has none to its right.
    assertEquals(KropkiType.KROPKI_DOUBLE, board.getSpot(Position.C2).getKropki(Direction.RIGHT));
    assertEquals(KropkiType.KROPKI_DOUBLE, board.getSpot(Position.A1).getKropki(Direction.DOWN));
    assertEquals(KropkiType.KROPKI_DOUBLE, board.getSpot(Position.B1).getKropki(Direction.UP));
    assertEquals(KropkiType.NONE, board.getSpot(Position.C1).getKropki(Direction.RIGHT));
    assertEquals(2, board.getSpot(Position.B1).getValue());
    // The bracketed group gives C1 the candidates 1 and 3, while B1 holds the value 2.
    assertEquals("[1, 3]", board.getSpot(Position.C1).getCandidatesCopy().toString());
    assertEquals(text, PuzzleCodec.encode(board));
  }

  @Test
  public void badTextIsRejected() {
    // One input ends with a cell reference cut short, the other has a type field the codec does
    // not accept.
    assertThrows(PuzzleFormatException.class, () -> PuzzleCodec.decode("t=S4;k=3+A1A"));
    assertThrows(PuzzleFormatException.class, () -> PuzzleCodec.decode("t=Q4"));
  }
}
