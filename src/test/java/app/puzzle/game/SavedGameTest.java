/*
 * Plays four commands on the first puzzle of the 07x06/l1 store, saves the game through one
 * GameDatabase, and reads it back through a second one. The board bytes go into memento 0 and the
 * command history bytes into memento 1. Loading restores the board from memento 0, then rebuilds a
 * CommandRegistry from memento 1. Undoing all four commands must bring back the unplayed puzzle.
 */
package app.puzzle.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import app.commands.ClearCellsCommand;
import app.commands.CommandRegistry;
import app.commands.SetCellCommand;
import app.commands.ToggleCandidatesCommand;
import app.graphics.Position;
import app.spot.Board;

import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SavedGameTest {

  @Test
  public void playedGameIsSavedAndLoadedBack() {
    Context context = RuntimeEnvironment.getApplication();
    PuzzleUri uri = (PuzzleUri) PuzzleStores.listStores(context, PuzzleUri.fromString("07x06/l1")).get(0);
    GameDatabase opened = new GameDatabase(context);
    GameState game = opened.loadGame(uri);
    Board board = game.getPuzzle(context);
    CommandRegistry history = new CommandRegistry(() -> board);
    Position first = board.getAllSpots().get(0).getPosition();
    Position second = board.getAllSpots().get(1).getPosition();
    // A value, then candidate toggles on the second spot, then a second value, then a clear of the
    // first spot: four commands in the history.
    history.execute(SetCellCommand.forValue(first, 1, SetCellCommand.collectPeers(board, first, 1)));
    history.execute(ToggleCandidatesCommand.forAbsentCandidates(board, Set.of(second), 2));
    history.execute(SetCellCommand.forValue(second, 3, SetCellCommand.collectPeers(board, second, 3)));
    // execute reports whether the command was taken; the clear of the spot set above must succeed.
    assertTrue(history.execute(ClearCellsCommand.fromPositions(board, Set.of(first))));
    // The timer value 61000 and the slots 0 and 1 are what the checks below read back.
    game.update(61000, board.isValidCached(), Map.of(0, board.saveTo(), 1, history.toBytes()));
    opened.saveGame(game);
    // The save is flushed before a second GameDatabase is created, so the new instance reads it
    // from storage.
    opened.flush();

    GameDatabase database = new GameDatabase(context);
    GameState loaded = database.loadGame(uri);
    Board loadedBoard = loaded.getPuzzle(context);
    loadedBoard.loadFrom(loaded.getMemento(0));
    assertArrayEquals(board.saveTo(), loadedBoard.saveTo());
    assertEquals(61000, loaded.getTimerValue());
    assertEquals(GameState.GameStatus.IN_PROGRESS, loaded.getStatus());
    // The played game is the only unsolved one, and the in-progress query sorted by date returns
    // it alone.
    assertEquals(1, database.countUnsolved());
    try (Stream stream = database.allGamesQuery().withResetFilter(ResetFilter.IN_PROGRESS).withSortOrder(SortOrder.DATE).stream()) {
      assertEquals(1, stream.count());
    }

    CommandRegistry loadedHistory = new CommandRegistry(() -> loadedBoard);
    loadedHistory.restore(loaded.getMemento(1));
    // One undo per executed command; after four, canUndo must be false and the board must equal a
    // freshly loaded puzzle.
    for (int i = 0; i < 4; i++)
      loadedHistory.undo();
    assertFalse(loadedHistory.canUndo());
    assertArrayEquals(loaded.getPuzzle(context).saveTo(), loadedBoard.saveTo());
    database.flush();
  }
}
