/*
 * Drives HybridInputMethod directly over a real CalcPuzzleView and Keypad, feeding it synthetic
 * touches and keypad calls and reading the results back from the shared Board. The view is
 * measured and laid out at 600 by 600 pixels so that cellAt can map touch points to cells. Every
 * move goes through one CommandRegistry whose supplier returns that same board. JUnit builds a new
 * instance for each test, so each test starts from a freshly decoded board.
 */
package calc.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.commands.CommandRegistry;
import app.graphics.Position;
import app.spot.Board;
import calc.keypad.Keypad;
import calc.widget.CalcPuzzleView;
import codec.PuzzleCodec;
import core.R;

@RunWith(RobolectricTestRunner.class)
public class InputModesTest {

    // 3x3 Kakuro without the top left cell.
    private final Board board = PuzzleCodec.decode("t=G;r=16+A2A3 18+r3B1 6+C1C2;c=12+c3A2 14+A3B3 14+B1C1");
    private final CommandRegistry history = new CommandRegistry(() -> board);
    private final Position a2 = Position.of(0, 1);
    private final Position b2 = Position.of(1, 1);
    private final Position c1 = Position.of(2, 0);
    private CalcPuzzleView view;
    private Keypad keypad;

    @Before
    public void setUp() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        view = new CalcPuzzleView(context, null);
        view.setPuzzle(board);
        // Measure and layout give the view the 600 by 600 bounds that pointOf scans.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 600);
        keypad = new Keypad(context);
        keypad.setRange(board.getMinValue(), board.getMaxValue());
    }

    /**
     * A null mode leaves the choice between cell-first and digit-first to the first action, which
     * withoutStartModeTheFirstActionChoosesTheMode relies on.
     */
    private HybridInputMethod input(StartMode mode) {
        return new HybridInputMethod.Builder(view, keypad, history).setStartMode(mode).build();
    }

    /**
     * Builds one MotionEvent at the point, with equal down and event times, hands it to onTouch
     * together with the view, and recycles it afterwards.
     */
    private static void touch(HybridInputMethod im, View view, int action, float[] xy) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, xy[0], xy[1], 0);
        im.onTouch(view, event);
        event.recycle();
    }

    /**
     * Scans in 10 pixel steps starting at 5, so each probe is the middle of a 10 by 10 block, and
     * returns the first point that cellAt maps to the cell. An AssertionError naming the cell
     * means no probe hit it.
     */
    private float[] pointOf(Position cell) {
        for (int y = 5; y < 600; y += 10)
            for (int x = 5; x < 600; x += 10)
                if (cell.equals(view.cellAt(x, y)))
                    return new float[] {x, y};
        throw new AssertionError(cell);
    }

    private void tap(HybridInputMethod im, Position cell) {
        touch(im, view, MotionEvent.ACTION_DOWN, pointOf(cell));
        touch(im, view, MotionEvent.ACTION_UP, pointOf(cell));
    }

    @Test
    public void cellFirstAppliesDigitsToTheSelection() {
        HybridInputMethod im = input(StartMode.CELL_FIRST);
        tap(im, a2);
        im.onValue(9);
        assertEquals(9, board.getSpot(a2).getValue());

        // Pencil mode toggles the digit as a candidate instead.
        tap(im, b2);
        im.onPencil();
        im.onValue(5);
        assertFalse(board.getSpot(b2).isSet());
        assertTrue(board.getSpot(b2).hasCandidate(5));
        im.onValue(5);
        assertFalse(board.getSpot(b2).hasCandidate(5));

        tap(im, a2);
        im.onClear();
        assertFalse(board.getSpot(a2).isSet());

        // A tap on the only selected cell deselects it; with nothing selected, a pinned
        // cell-first mode does not switch to digit-first.
        tap(im, a2);
        im.onValue(3);
        assertTrue(im.isCellFirstMode());
        assertFalse(board.getSpot(a2).isSet());
    }

    @Test
    public void digitFirstAppliesThePickedDigitToTouchedCells() {
        HybridInputMethod im = input(StartMode.DIGIT_FIRST);
        im.onValue(7);
        tap(im, a2);
        tap(im, c1);
        assertEquals(7, board.getSpot(a2).getValue());
        assertEquals(7, board.getSpot(c1).getValue());

        // Pressing the picked digit again drops it: a touch then changes nothing.
        im.onValue(7);
        tap(im, b2);
        assertFalse(board.getSpot(b2).isSet());
        assertFalse(im.isCellFirstMode());

        // Clear then acts as the picked tool: touching a2 empties it, while c1, set earlier, keeps
        // its 7.
        im.onClear();
        tap(im, a2);
        assertFalse(board.getSpot(a2).isSet());
        assertEquals(7, board.getSpot(c1).getValue());
    }

    @Test
    public void withoutStartModeTheFirstActionChoosesTheMode() {
        HybridInputMethod im = input(null);
        // Picking a digit first puts the unpinned input into digit-first mode, and the next tap
        // places that digit.
        im.onValue(4);
        assertFalse(im.isCellFirstMode());
        tap(im, a2);
        assertEquals(4, board.getSpot(a2).getValue());

        // A touch with no digit picked selects the cell in cell-first mode.
        im.onValue(4);
        tap(im, b2);
        assertTrue(im.isCellFirstMode());
        im.onValue(6);
        assertEquals(6, board.getSpot(b2).getValue());
    }

    @Test
    public void stateRoundTripKeepsSelectionValueAndPencil() {
        HybridInputMethod im = input(StartMode.CELL_FIRST);
        tap(im, b2);
        im.onPencil();
        im.onValue(2);
        // The snapshot is taken with b2 selected, pencil mode on and candidate 2 toggled.
        byte[] state = im.saveState();

        // A fresh input method over the same view and board. restoreState returning true means the
        // bytes were accepted. A value of 8 then becoming a candidate of b2, not its value, shows
        // that both the selection and pencil mode came back.
        HybridInputMethod restored = input(StartMode.CELL_FIRST);
        assertTrue(restored.restoreState(state));
        restored.onValue(8);
        assertTrue(board.getSpot(b2).hasCandidate(8));
        assertFalse(board.getSpot(b2).isSet());
    }
}
