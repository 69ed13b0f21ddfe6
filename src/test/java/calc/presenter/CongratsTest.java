/*
 * Seeds the stored game of the first 07x06 puzzle so that only one value is missing, opens it in
 * MainActivity, enters that value by touch and keypad, and waits for the congrats screen. It then
 * checks the time text against the saved timer, watches the replay board fill, empty and fill
 * again, and closes back to the menu. Time moves only when the main looper is idled, so every wait
 * is in simulated time.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.commands.CommandRegistry;
import app.commands.SetCellCommand;
import app.core.PurchaseCheck;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleStores;
import app.puzzle.game.PuzzleUri;
import app.spot.Board;
import calc.app.MainActivity;
import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;
import core.R;
import time.TimeFormat;
import ui.PresenterBuilderBase;

/**
 * The last value solves the puzzle: congrats shows the time and replays the moves in a loop; Close
 * goes back to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class CongratsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PuzzleUri uri = (PuzzleUri) PuzzleStores.listStores(context, PuzzleUri.fromString("07x06/l1")).get(0);
    private MainActivity main;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls the condition, advancing the looper by 50 ms between checks until it holds or millis
     * have passed, then returns one last check. For 2000 ms that is at most 40 steps; a condition
     * that is already true returns without idling.
     */
    private static boolean within(long millis, BooleanSupplier condition) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50)
            idle(50);
        return condition.getAsBoolean();
    }

    /**
     * The screen on top is the last entry in the host's list.
     */
    private PresenterBuilderBase top() {
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        return screens.get(screens.size() - 1);
    }

    private static int filled(Board board) {
        return board.getFilledCells().size();
    }

    @Test
    public void showsTimeReplaysMovesAndClosesToTheMenu() throws ReflectiveOperationException {
        // A saved game with every value but the last one entered.
        GameDatabase database = GameDatabase.getInstance(context);
        GameState game = database.loadGame(uri);
        Board board = game.getPuzzle(context);
        Board solution = game.getSolution(context);
        CommandRegistry history = new CommandRegistry(() -> board);
        List<Board.Spot> cells = solution.getAllSpots();
        Board.Spot last = cells.get(cells.size() - 1);
        // Every solution value except the last is applied to the board through SetCellCommand, so
        // each lands in the history as a move; cells already set are skipped. The last spot of the
        // solution list is left for the test to enter.
        for (Board.Spot spot : cells)
            if (spot != last && !board.getSpot(spot.getPosition()).isSet())
                history.execute(SetCellCommand.forValue(spot.getPosition(), spot.getValue(),
                        SetCellCommand.collectPeers(board, spot.getPosition(), spot.getValue())));
        // The game is stored unsolved, with the board bytes under key 0 and the history bytes
        // under key 1, so both are in the database when MainActivity opens the game.
        game.update(65000, false, Map.of(0, board.saveTo(), 1, history.toBytes()));
        database.saveGame(game);

        PurchaseCheck.beginBehind();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getScreenHost().goTo(new Screens.ToolbarScreen(uri));
        idle(0);
        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        // The centre of the missing cell is where the down and up events are sent.
        PointF center = view.getCellCenter(last.getPosition(), new PointF());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, center.x, center.y, 0));
        ((Keypad) main.findViewById(R.id.keypad)).getButton(last.getValue()).performClick();
        assertTrue(within(10000, () -> top() instanceof Screens.PuzzleScreen));

        // The expected text is built from the timer value stored after solving, not from the 65000
        // written above.
        String time = TimeFormat.formatDuration(database.loadGame(uri).getTimerValue());
        assertEquals(main.getString(R.string.congrats_time, time),
                ((TextView) main.findViewById(R.id.congrats_text)).getText().toString());

        // The replay starts from the givens, redoes every move, then rewinds and starts again.
        Board replay = ((CalcPuzzleView) main.findViewById(R.id.congrats_puzzle)).getPuzzle();
        int givens = filled(replay);
        int all = replay.getAllSpots().size();
        assertTrue(givens < all);
        // The windows are simulated time: a partly filled board within 2 s, the full board within
        // 20 s, back to the givens within 8 s, and filling again within 3 s.
        assertTrue(within(2000, () -> filled(replay) > givens && filled(replay) < all));
        assertTrue(within(20000, () -> filled(replay) == all));
        assertTrue(within(8000, () -> filled(replay) == givens));
        assertTrue(within(3000, () -> filled(replay) > givens));

        main.findViewById(R.id.close_button).performClick();
        idle(0);
        assertTrue(top() instanceof Screens.MenuScreen);
    }
}
