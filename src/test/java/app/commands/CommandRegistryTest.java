/*
 * Drives CommandRegistry over one decoded board through set, toggle, clear and delta commands.
 * After each step it checks the board bytes and the undo and redo stacks. The set helper collects
 * the cell's peers before building the command. undoAll empties the undo stack of the field
 * history while counting its entries.
 */
package app.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.graphics.Position;
import app.spot.Board;
import codec.PuzzleCodec;
import values.ValueSetBuilder;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;

public class CommandRegistryTest {

  // 3x3 Kakuro without the top left cell.
  private final Board board = PuzzleCodec.decode("t=G;r=16+A2A3 18+r3B1 6+C1C2;c=12+c3A2 14+A3B3 14+B1C1");
  private final CommandRegistry history = new CommandRegistry(() -> board);
  private final Position a2 = Position.of(0, 1);
  private final Position b2 = Position.of(1, 1);
  private final Position c1 = Position.of(2, 0);

  private boolean set(Position position, int value) {
    // execute returns false when nothing is recorded, as on a locked registry or a command that
    // changes nothing.
    return history.execute(SetCellCommand.forValue(position, value, SetCellCommand.collectPeers(board, position, value)));
  }

  private int undoAll() {
    int depth = 0;
    while (history.canUndo()) {
      history.undo();
      depth++;
    }
    return depth;
  }

  @Test
  public void setCellsOnOneCellMergeAndSettingBackCancels() {
    byte[] start = board.saveTo();
    assertTrue(set(a2, 9));
    assertTrue(set(a2, 7));
    assertEquals(7, board.getSpot(a2).getValue());
    // One undo returns to the start, so the two sets on a2 were merged into a single entry.
    history.undo();
    assertArrayEquals(start, board.saveTo());
    assertFalse(history.canUndo());

    history.redo();
    assertEquals(7, board.getSpot(a2).getValue());
    // Clearing the value merges with the set into nothing.
    assertTrue(history.execute(SetCellCommand.forPosition(a2)));
    assertFalse(history.canUndo());
    // Clearing an empty cell changes nothing and is not recorded.
    assertFalse(history.execute(SetCellCommand.forPosition(a2)));
  }

  @Test
  public void togglesMergeOnTheSameCellsOnly() {
    Set<Position> cells = Set.of(a2, b2);
    assertTrue(history.execute(ToggleCandidatesCommand.forAbsentCandidates(board, cells, 3)));
    assertTrue(board.getSpot(b2).hasCandidate(3));
    // Removing the candidate from the same cells cancels the add, leaving nothing to undo.
    assertTrue(history.execute(ToggleCandidatesCommand.forPresentCandidates(board, cells, 3)));
    assertFalse(board.getSpot(a2).hasCandidate(3));
    assertFalse(history.canUndo());

    assertTrue(history.execute(ToggleCandidatesCommand.forAbsentCandidates(board, cells, 3)));
    assertTrue(history.execute(ToggleCandidatesCommand.forAbsentCandidates(board, Collections.singleton(c1), 3)));
    // Toggles on different cells stay separate entries, hence two undos.
    assertEquals(2, undoAll());
    assertFalse(board.getSpot(a2).hasCandidate(3));
  }

  @Test
  public void clearUndoRedoAndTheRulesOfTheStacks() {
    set(a2, 9);
    set(b2, 5);
    byte[] filled = board.saveTo();
    assertTrue(history.execute(ClearCellsCommand.fromPositions(board, Set.of(a2, b2, c1))));
    assertFalse(board.getSpot(a2).isSet());
    history.undo();
    assertArrayEquals(filled, board.saveTo());
    history.redo();
    assertFalse(board.getSpot(b2).isSet());
    // Empty cells: nothing to clear, nothing recorded.
    assertFalse(history.execute(ClearCellsCommand.fromPositions(board, Set.of(a2))));

    history.undo();
    assertTrue(history.canRedo());
    set(c1, 1);
    // A new command after an undo drops the redo stack.
    assertFalse(history.canRedo());

    history.lock();
    // lock empties the undo stack and makes later executes fail.
    assertFalse(history.canUndo());
    assertFalse(set(b2, 2));
  }

  @Test
  public void historyBytesRestoreTheStacks() {
    set(a2, 9);
    history.execute(ToggleCandidatesCommand.forAbsentCandidates(board, Set.of(b2), 4));
    set(c1, 1);
    history.execute(ClearCellsCommand.fromPositions(board, Set.of(c1)));
    history.undo();
    byte[] played = board.saveTo();
    // Four commands and one undo leave three entries to undo and the clear to redo.
    byte[] bytes = history.toBytes();

    Board copy = new Board(board);
    CommandRegistry restored = new CommandRegistry(() -> copy);
    restored.restore(bytes);
    // The stacks survive a round trip byte for byte.
    assertArrayEquals(bytes, restored.toBytes());
    // Redo reapplies the clear on the copy, showing that the redo stack was restored too.
    restored.redo();
    assertFalse(copy.getSpot(c1).isSet());
    restored.undo();
    assertArrayEquals(played, copy.saveTo());

    // Rewinding leaves the board alone; replaying from the start gives the played board.
    Board start = PuzzleCodec.decode("t=G;r=16+A2A3 18+r3B1 6+C1C2;c=12+c3A2 14+A3B3 14+B1C1");
    CommandRegistry replay = new CommandRegistry(() -> start);
    replay.restore(bytes);
    replay.rewind();
    assertFalse(replay.canUndo());
    // Three redos replay the three entries that were undoable when the bytes were taken.
    for (int i = 0; i < 3; i++)
      replay.redo();
    assertArrayEquals(played, start.saveTo());
    // undoAll works on the field history, whose undo stack still holds those three entries.
    assertEquals(3, undoAll());
  }

  @Test
  public void deltaCommandReplaysTheChangeOfItsAction() {
    // An action that changes nothing is not recorded.
    assertFalse(history.execute(new DeltaCommand(sheet -> { })));
    assertTrue(history.execute(new DeltaCommand(sheet -> {
      sheet.getSpot(a2).setValue(9);
      sheet.getSpot(c1).setCandidates(ValueSetBuilder.single(2));
    })));
    byte[] changed = board.saveTo();
    history.undo();
    assertFalse(board.getSpot(a2).isSet());
    assertFalse(board.getSpot(c1).hasCandidate(2));

    CommandRegistry restored = new CommandRegistry(() -> board);
    restored.restore(history.toBytes());
    // The delta travels in the bytes: a fresh registry over the undone board redoes both changes.
    restored.redo();
    assertArrayEquals(changed, board.saveTo());
  }
}
