/*
 * Plays the app end to end: LaunchActivity hands over to MainActivity, the new-game screen starts
 * a puzzle, and the tests drive the puzzle view with synthetic touches and the keypad with clicks.
 * Results are read from the view's board, from the screen host's stack, and from the text of the
 * info view, the pause message and dialogs. Every action is followed by idling the main looper,
 * since screen changes, dialogs and sounds run from it.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;


import com.mimevel.widget.ItemPicker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.core.AnalyticsEventsTest;
import app.core.DrawableIdsGroupE;
import app.core.PurchaseCheck;
import app.graphics.Position;
import app.puzzle.game.GameDatabase;
import app.puzzle.game.GameState;
import app.puzzle.game.PuzzleStores;
import app.puzzle.game.PuzzleUri;
import app.spot.Board;
import app.spot.CellConstraint;
import calc.app.LaunchActivity;
import calc.app.MainActivity;
import calc.keypad.Keypad;
import calc.widget.CalcInfoView;
import calc.widget.CalcPuzzleView;
import core.R;
import solver.Search;
import ui.PresenterBuilderBase;

/**
 * New game, start, then play the puzzle through the keypad to the congrats screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class GamePlayTest {

    private MainActivity main;

    private PresenterBuilderBase top() {
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        return screens.get(screens.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends one touch event at a point inside the cell. */
    private void touch(CalcPuzzleView view, Position cell, int action) {
        // Scans in 4 pixel steps starting at 2 for the first point that cellAt maps to the cell.
        // If no probe hits it, assertNotNull fails with the cell's name before xy is used.
        float[] xy = null;
        for (int y = 2; y < view.getHeight() && xy == null; y += 4)
            for (int x = 2; x < view.getWidth() && xy == null; x += 4)
                if (cell.equals(view.cellAt(x, y)))
                    xy = new float[] {x, y};
        assertNotNull(cell.toString(), xy);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(CalcPuzzleView view, Position cell) {
        touch(view, cell, MotionEvent.ACTION_DOWN);
        touch(view, cell, MotionEvent.ACTION_UP);
        // Idling after the up event lets whatever the tap posted to the main looper run before the
        // test reads state.
        idle();
    }

    /** Touches down on the first cell, moves over the others and lifts on the last. */
    private void drag(CalcPuzzleView view, List<Position> cells) {
        // For cells a, b, c this sends DOWN on a, MOVE on b and c, then UP on c again.
        for (int i = 0; i < cells.size(); i++)
            touch(view, cells.get(i), i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE);
        touch(view, cells.get(cells.size() - 1), MotionEvent.ACTION_UP);
        idle();
    }

    private void press(View button) {
        button.performClick();
        idle();
    }

    private void openNewGame() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        // Each test begins with an empty database.
        Field instance = GameDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The static field is set with a null target; setAccessible comes first so reflection
        // allows the write.
        instance.set(null, null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        main.findViewById(R.id.new_game_button).performClick();
        idle();
    }

    /**
     * Saves every puzzle of the selected 07x06 level as started and solved; the last one is solved
     * only when lastSolved says so.
     */
    private List<PuzzleUri> startEveryPuzzleOfTheLevel(boolean lastSolved) {
        Level level = (Level) ((ItemPicker) main.findViewById(R.id.levelPicker)).getSelection();
        // The size is fixed at 07x06, and the level tag comes from the level picker's current
        // selection.
        List<PuzzleUri> uris = PuzzleStores.listStores(main, PuzzleUri.fromString("07x06/" + level.toLevelTag()));
        GameDatabase database = GameDatabase.getInstance(main);
        for (PuzzleUri uri : uris) {
            GameState game = database.loadGame(uri);
            game.getPuzzle(main);
            // Every saved game gets a timer of 1000 and no extra data. Only the last game's solved
            // flag depends on lastSolved; the others are always solved. With three puzzles and
            // lastSolved false, the flags are true, true, false. The last puzzle is found by
            // identity in the same list.
            database.saveGame(game.update(1000, lastSolved || uri != uris.get(uris.size() - 1), Map.of()));
        }
        return uris;
    }

    /**
     * Keeps only the spots that are input cells, in getAllSpots order; the tests' first and second
     * cells are the first two of these.
     */
    private List<Board.Spot> inputCells(Board board) {
        List<Board.Spot> cells = new ArrayList<>();
        for (Board.Spot spot : board.getAllSpots())
            if (spot.isCell())
                cells.add(spot);
        return cells;
    }

    @Test
    public void newGameStartPlayAndSolve() throws ReflectiveOperationException {
        openNewGame();
        ItemPicker sizes = main.findViewById(R.id.sizePicker);
        // The default selection is the 07x06 size, which has six levels.
        assertEquals("07x06", ((PuzzleSize) sizes.getSelection()).getDirName());
        assertEquals(6, NewGamePresenter.levelsFor((NewGamePresenter) main.getScreenHost().getTopPresenter(),
                (PuzzleSize) sizes.getSelection()).size());

        main.findViewById(R.id.startButton).performClick();
        idle();
        assertTrue(top() instanceof Screens.ToolbarScreen);

        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        Keypad keypad = main.findViewById(R.id.keypad);
        Board board = view.getPuzzle();
        // The expected values come from solving new Board(board), while play goes on on the view's
        // own board.
        Board solution = Search.findUniqueSolution(new Board(board));
        List<Board.Spot> cells = inputCells(board);
        Position first = cells.get(0).getPosition();
        Position second = cells.get(1).getPosition();

        // Cell first: select, then press a digit; undo and redo step through it.
        tap(view, first);
        press(keypad.getButton(5));
        assertEquals(5, board.getSpot(first).getValue());
        press(keypad.getUndoButton());
        assertFalse(board.getSpot(first).isSet());
        press(keypad.getRedoButton());
        assertEquals(5, board.getSpot(first).getValue());

        // Clear empties the selected cell; pencil mode toggles candidates.
        press(keypad.getClearButton());
        assertFalse(board.getSpot(first).isSet());
        tap(view, second);
        press(keypad.getPencilButton());
        press(keypad.getButton(3));
        assertTrue(board.getSpot(second).hasCandidate(3));
        // Pencil mode is turned off again so the solution pass below sets values rather than
        // candidates. The check button is pressed, but its effect is not asserted.
        press(keypad.getPencilButton());
        press(keypad.getCheckButton());

        // Filling every cell with the solution ends in the congrats screen.
        for (Board.Spot spot : cells) {
            // Each input cell is selected and given its solution value, including first and
            // second, which were emptied above.
            tap(view, spot.getPosition());
            press(keypad.getButton(solution.getSpot(spot.getPosition()).getValue()));
        }
        // Ten seconds of simulated time let the delayed work after the last value run, ending on
        // PuzzleScreen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(top() instanceof Screens.PuzzleScreen);
    }

    @Test
    public void pauseLeaveAndResumeRestoresBoardAndHistory() throws ReflectiveOperationException {
        openNewGame();
        main.findViewById(R.id.startButton).performClick();
        idle();
        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        Keypad keypad = main.findViewById(R.id.keypad);
        List<Board.Spot> cells = inputCells(view.getPuzzle());
        Position first = cells.get(0).getPosition();
        Position second = cells.get(1).getPosition();
        tap(view, first);
        press(keypad.getButton(5));
        tap(view, second);
        press(keypad.getButton(3));

        // The pause dialog takes the keypad's place; Resume brings the keypad back.
        press(keypad.getPauseButton());
        assertNotNull(main.findViewById(R.id.resume_button));
        press(main.findViewById(R.id.resume_button));
        // The keypad is looked up again by id instead of reusing the earlier reference, because
        // resuming put a keypad back in place.
        press(((Keypad) main.findViewById(R.id.keypad)).getPauseButton());
        press(main.findViewById(R.id.leave_button));
        // Leaving takes the puzzle off the top and leaves the base screen there.
        assertTrue(top() instanceof Screens.BaseScreen);

        // Resume on the main menu reopens the only game in progress as it was left.
        main.getOnBackPressedDispatcher().onBackPressed();
        // Idling after the back press lets the main menu appear before its resume button is
        // clicked.
        idle();
        main.findViewById(R.id.resume_button).performClick();
        idle();
        assertTrue(top() instanceof Screens.ToolbarScreen);
        // The view and keypad are fetched again, because the reopened screen has its own.
        view = main.findViewById(R.id.puzzle_view);
        keypad = main.findViewById(R.id.keypad);
        assertEquals(5, view.getPuzzle().getSpot(first).getValue());
        assertEquals(3, view.getPuzzle().getSpot(second).getValue());
        // Undo empties second, the later of the two moves, so the move history survived leaving as
        // well as the board.
        press(keypad.getUndoButton());
        assertFalse(view.getPuzzle().getSpot(second).isSet());

        // Restart asks first, then clears the board.
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_new_game, 0);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the positive button of the restart dialog empties first.
        idle();
        assertFalse(view.getPuzzle().getSpot(first).isSet());
    }

    @Test
    public void statusCountsFilledCellsAndReportsWrongValues() throws ReflectiveOperationException {
        openNewGame();
        main.findViewById(R.id.startButton).performClick();
        idle();
        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        Board board = view.getPuzzle();
        Board solution = Search.findUniqueSolution(new Board(board));
        List<Board.Spot> cells = inputCells(board);
        // Step 0 enters nothing, step 1 sets the first two cells correctly, and step 2 sets the
        // third wrong; after each step the pause message is recorded.
        String[] texts = new String[3];
        for (int step = 0; step < 3; step++) {
            // Looked up at every step, because pausing and resuming puts a keypad back each time.
            Keypad keypad = main.findViewById(R.id.keypad);
            // Two correct digits, then a wrong one in a third cell.
            for (int i = step == 1 ? 0 : 2; step > 0 && i <= step; i++) {
                Position cell = cells.get(i).getPosition();
                int value = solution.getSpot(cell).getValue();
                tap(view, cell);
                // A wrong digit is value % 9 + 1, which always differs from value in 1..9: 9
                // becomes 1, and 4 becomes 5.
                press(keypad.getButton(i < 2 ? value : value % 9 + 1));
            }
            press(keypad.getPauseButton());
            texts[step] = ((TextView) main.findViewById(R.id.message_text)).getText().toString();
            press(main.findViewById(R.id.resume_button));
        }
        assertEquals(main.getString(R.string.status_empty), texts[0]);
        // Two filled cells pick the quantity string for 2, formatted with 2.
        assertEquals(main.getResources().getQuantityString(R.plurals.filled_cells, 2, 2), texts[1]);
        assertEquals(main.getString(R.string.status_errors), texts[2]);
    }

    /**
     * In a Killer, a selection of several cages shows its sum against the sum of a complete unit:
     * short of it, past it, and exactly on it.
     */
    @Test
    public void killerSelectionShowsItsSumAgainstAUnit() throws ReflectiveOperationException {
        openNewGame();
        ((ItemPicker) main.findViewById(R.id.sizePicker)).setSelection(PuzzleSize.of(9, 9));
        // Idling applies the size change before the start button is clicked.
        idle();
        main.findViewById(R.id.startButton).performClick();
        idle();
        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        Board board = view.getPuzzle();
        assertTrue(board.getVariant().isKiller());
        Board solution = Search.findUniqueSolution(new Board(board));
        CalcInfoView info = main.findViewById(R.id.info_view);

        // Whole cages, one after another, until their sum passes 45.
        List<Position> cells = new ArrayList<>();
        // sum adds up the offset of each cage added to the selection.
        int sum = 0;
        for (CellConstraint cage : board.getCages()) {
            cells.addAll(cage.cells);
            sum += cage.offset;
            if (cells.size() == cage.size())
                continue;
            drag(view, cells);
            // Below 45, the text gives the sum and the gap, for example 30 and 15. At 45 it gives
            // just the sum. Above 45 it gives the sum, 90 minus the sum, and the excess, for
            // example 52, 38 and 7.
            String expected = sum < 45 ? main.getString(R.string.progress_partial, sum, 45 - sum)
                    : sum == 45 ? main.getString(R.string.progress_exact, sum)
                    : main.getString(R.string.progress_overflow, sum, 90 - sum, sum - 45);
            assertEquals(expected, info.getText().toString());
            // The loop stops at the first selection past 45, and the assert after the loop checks
            // that such a selection was reached.
            if (sum > 45)
                break;
        }
        assertTrue(sum > 45);

        // A row filled with its values adds up to 45 exactly. The last row is taken, so that the
        // row's completion sound plays while the cells above it are still empty.
        List<Position> row = new ArrayList<>();
        for (int column = 0; column < 9; column++) {
            Position cell = Position.of(8, column);
            tap(view, cell);
            // Played sounds are cleared just before the ninth value, so the sound checked below
            // comes from that press or later.
            if (column == 8)
                AnalyticsEventsTest.soundPool().clearPlayed();
            press(((Keypad) main.findViewById(R.id.keypad)).getButton(solution.getSpot(cell).getValue()));
            row.add(cell);
        }
        // One simulated second lets the sound play before the sound pool is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AnalyticsEventsTest.soundPool().wasResourcePlayed(DrawableIdsGroupE.idm));
        // Dragging over the completed row selects all nine cells, whose values add up to exactly
        // 45.
        drag(view, row);
        assertEquals(main.getString(R.string.progress_exact, 45), info.getText().toString());
    }

    @Test
    public void startAsksFirstWhenTheNextPuzzleIsInProgress() throws ReflectiveOperationException {
        openNewGame();

        // Every puzzle of the level is started; only the last one is unsolved.
        List<PuzzleUri> uris = startEveryPuzzleOfTheLevel(false);

        // With the level's last puzzle in progress, start does not open a puzzle right away: a
        // dialog shows over the base screen.
        main.findViewById(R.id.startButton).performClick();
        idle();
        assertTrue(top() instanceof Screens.BaseScreen);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(top() instanceof Screens.ToolbarScreen);
        // After confirming, the opened puzzle is the one passed in the screen's arguments under
        // puzzleUri, which is the last and only unsolved uri.
        assertEquals(uris.get(uris.size() - 1), top().getArguments().getParcelable("puzzleUri"));
    }

    @Test
    public void startWithEveryPuzzleOfTheLevelSolvedSaysSo() throws ReflectiveOperationException {
        openNewGame();
        startEveryPuzzleOfTheLevel(true);

        main.findViewById(R.id.startButton).performClick();
        idle();
        // When every puzzle of the level is solved, start shows a dialog with the all-solved
        // message instead.
        assertEquals(main.getString(R.string.allPuzzlesSolvedMessage),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    // Robolectric's legacy text measuring places spanned characters wrongly, so taps miss them.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void combinationLineTogglesAnEliminationAndUndoRestoresIt() throws ReflectiveOperationException {
        openNewGame();
        main.findViewById(R.id.startButton).performClick();
        idle();
        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        CalcInfoView info = main.findViewById(R.id.info_view);
        Keypad keypad = main.findViewById(R.id.keypad);

        // Select cells until the line lists a run with combinations to choose from.
        Spanned text = null;
        // -1 marks that no CombinationSpan has been found yet. Spans are matched by simple class
        // name, and only the first one is kept.
        int offset = -1;
        Position cell = null;
        for (Board.Spot spot : inputCells(view.getPuzzle())) {
            cell = spot.getPosition();
            tap(view, cell);
            text = (Spanned) info.getText();
            for (Object span : text.getSpans(0, text.length(), Object.class))
                if (offset < 0 && span.getClass().getSimpleName().equals("CombinationSpan"))
                    offset = text.getSpanStart(span);
            if (offset >= 0)
                break;
        }
        assertTrue(offset >= 0);
        // No combination is struck out before the tap.
        assertEquals(0, text.getSpans(0, text.length(), StrikethroughSpan.class).length);

        // Tapping the combination strikes it out; undo restores it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView line = (TextView) ((ViewGroup) info.getChildAt(0)).getChildAt(0);
        Layout layout = line.getLayout();
        int row = layout.getLineForOffset(offset);
        // The tap point's x is the horizontal position of the span's first character, rounded up
        // so it does not fall left of it, plus the padding; its y is the middle of that line.
        float x = line.getTotalPaddingLeft() + (float) Math.ceil(layout.getPrimaryHorizontal(offset));
        float y = line.getTotalPaddingTop() + (layout.getLineTop(row) + layout.getLineBottom(row)) / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            line.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
        text = (Spanned) info.getText();
        StrikethroughSpan[] struck = text.getSpans(0, text.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        // The single strikethrough starts at the tapped span's offset, so the tapped combination
        // is the one struck out.
        assertEquals(offset, text.getSpanStart(struck[0]));
        // Selected again, the cell's line still lists the struck combination, to be tapped back.
        tap(view, inputCells(view.getPuzzle()).get(cell.equals(inputCells(view.getPuzzle()).get(0).getPosition()) ? 1 : 0).getPosition());
        // The tap before this one selects another input cell: the second if cell is the first,
        // otherwise the first. A tap on the only selected cell deselects it, so this tap then
        // selects cell anew.
        tap(view, cell);
        text = (Spanned) info.getText();
        assertEquals(1, text.getSpans(0, text.length(), StrikethroughSpan.class).length);
        // Undo takes back the elimination, and the struck span is gone from the re-read text.
        press(keypad.getUndoButton());
        text = (Spanned) info.getText();
        assertEquals(0, text.getSpans(0, text.length(), StrikethroughSpan.class).length);
    }
}
