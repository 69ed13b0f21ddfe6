/*
 * Checks GameDatabase against games saved under Robolectric. The save helper loads a game, loads
 * its puzzle, updates it with 1000 and the solved flag, and stores it either as is or reset.
 * Queries are checked by status filter, level URI and modification date. A second test checks that
 * saving again updates the existing row.
 */
package app.puzzle.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.Context;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameDatabaseTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final GameDatabase database = new GameDatabase(context);
  private final PuzzleUri level = PuzzleUri.fromString("07x06/l1");

  @After
  public void close() {
    // Runs after each test, including failed ones.
    database.flush();
  }

  private GameState save(PuzzleUri uri, boolean solved, boolean reset) {
    GameState game = database.loadGame(uri);
    game.getPuzzle(context);
    game.update(1000, solved, Map.of());
    database.saveGame(reset ? game.reset() : game);
    // The caller gets the played game, not the reset copy that was stored.
    return game;
  }

  private static long count(GameDatabase.GameQuery query) {
    // try-with-resources closes the stream after counting.
    try (Stream stream = query.stream()) {
      return stream.count();
    }
  }

  @Test
  public void queriesSelectByStatusCollectionAndDate() {
    List<PuzzleUri> uris = PuzzleStores.listStores(context, level);
    save(uris.get(0), false, false);
    GameState solved = save(uris.get(1), true, false);
    save(uris.get(2), false, true);

    // A reset save reads back as not started, like a puzzle never saved.
    assertEquals(GameState.GameStatus.NOT_STARTED, database.loadGame(uris.get(2)).getStatus());
    assertEquals(GameState.GameStatus.NOT_STARTED, database.loadGame(PuzzleUri.fromString("07x06/l2#1")).getStatus());
    // Only the in-progress game counts; solved and reset ones do not.
    assertEquals(1, database.countUnsolved());
    assertEquals(uris.get(0), database.allGamesQuery().withResetFilter(ResetFilter.IN_PROGRESS).first().getPuzzleKey());
    assertEquals(uris.get(1), database.allGamesQuery().withResetFilter(ResetFilter.SOLVED).first().getPuzzleKey());
    assertEquals(1, database.listModifiedDates(ResetFilter.SOLVED).size());

    // ALL counts the reset game too; the default filter leaves it out, hence 2.
    assertEquals(3, count(database.gameQuery(level).withResetFilter(ResetFilter.ALL).build()));
    assertEquals(2, count(database.gameQuery(level)));
    assertEquals(0, count(database.gameQuery(PuzzleUri.fromString("07x06/l2")).withResetFilter(ResetFilter.ALL)));
    // gameQuery refuses a URI from listStores, failing once the query is streamed.
    assertThrows(IllegalArgumentException.class, () -> database.gameQuery(uris.get(0)).stream());

    // The date range includes its start and excludes its end.
    Instant at = solved.getDateModified();
    // One millisecond after the solve time is enough to include the solved game.
    assertEquals(1, count(database.allGamesQuery().withResetFilter(ResetFilter.SOLVED).setDateRange(at, at.plusMillis(1))));
    assertEquals(0, count(database.allGamesQuery().withResetFilter(ResetFilter.SOLVED).setDateRange(null, at)));
  }

  @Test
  public void savingAgainUpdatesTheRow() {
    PuzzleUri uri = (PuzzleUri) PuzzleStores.listStores(context, level).get(0);
    save(uri, false, false);
    GameState game = database.loadGame(uri);
    database.saveGame(game.markSolved());
    // The markSolved save updated the one row rather than adding another, so nothing is unsolved
    // and ALL counts 1.
    assertEquals(0, database.countUnsolved());
    assertEquals(1, count(database.allGamesQuery().withResetFilter(ResetFilter.ALL)));
    // A fresh GameDatabase reads the solved status back.
    assertEquals(GameState.GameStatus.SOLVED, new GameDatabase(context).loadGame(uri).getStatus());
  }
}
