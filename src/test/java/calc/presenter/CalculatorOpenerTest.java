/*
 * Starts the app through LaunchActivity, picks the 06x06 size on the new-game screen, starts a
 * puzzle whose variant is Calcudoku, and then works with the running MainActivity. One test
 * performs the menu_pause toolbar action and expects a showing dialog that holds the calculator
 * display. The other turns on the digit_first preference before the start, then checks that
 * picking a keypad digit and touching a cell sets that cell.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.mimevel.widget.ItemPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.PurchaseCheck;
import app.graphics.Position;
import app.spot.Board;
import calc.app.LaunchActivity;
import calc.app.MainActivity;
import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;
import core.R;
import solver.Search;

/**
 * A Calcudoku from the new-game screen: the calculator menu item and digit-first input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class CalculatorOpenerTest {

    private MainActivity main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startCalcudoku() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The intent that LaunchActivity started is taken from its shadow and used to build
        // MainActivity, as a real start would.
        Intent next = shadowOf(launch).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Screen changes run on the main looper, so each click is followed by idle before the next
        // view lookup.
        idle();
        main.findViewById(R.id.new_game_button).performClick();
        idle();
        ItemPicker sizes = main.findViewById(R.id.sizePicker);
        sizes.setSelection(PuzzleSize.parse("06x06"));
        main.findViewById(R.id.startButton).performClick();
        idle();
        assertTrue(((CalcPuzzleView) main.findViewById(R.id.puzzle_view)).getPuzzle().getVariant().isCalcudoku());
    }

    @Test
    public void calculatorMenuItemOpensTheCalculator() throws ReflectiveOperationException {
        startCalcudoku();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_pause).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_pause, 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.calculatorDisplay));
    }

    @Test
    public void digitFirstSetsTheTappedCell() throws ReflectiveOperationException {
        // commit writes the preference synchronously, so it is in place before startCalcudoku
        // builds the screen.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("digit_first", true).commit();
        startCalcudoku();
        CalcPuzzleView view = main.findViewById(R.id.puzzle_view);
        Keypad keypad = main.findViewById(R.id.keypad);
        Board board = view.getPuzzle();
        Position cell = Position.of(2, 3);
        // The solver is handed new Board(board) rather than the view's board, and the expected
        // digit is read from its result.
        int value = Search.findUniqueSolution(new Board(board)).getSpot(cell).getValue();
        keypad.getButton(value).performClick();
        idle();
        float[] xy = null;
        // Scans the view in 4 pixel steps starting at 2 and stops at the first point that cellAt
        // maps to the cell.
        for (int y = 2; y < view.getHeight() && xy == null; y += 4)
            for (int x = 2; x < view.getWidth() && xy == null; x += 4)
                if (cell.equals(view.cellAt(x, y)))
                    xy = new float[] {x, y};
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
            // The events go through dispatchTouchEvent, so the view passes them to whatever input
            // handling the activity set up.
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
        assertEquals(value, board.getSpot(cell).getValue());
    }
}
