/*
 * Walks the how-to-play pager page by page in one MainActivity, started the way the app launches,
 * through LaunchActivity's next intent. For each of the ten pages it checks the title against
 * TEXTS. On some pages it then polls the board or keypad in virtual time until that page's demo
 * has made its move. Every page gets 8 s of looper time so its script ends before Next is pressed.
 * Next after the last page must return to the menu screen.
 */
package calc.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.PurchaseCheck;
import app.graphics.Position;
import app.spot.Board;
import calc.app.LaunchActivity;
import calc.app.MainActivity;
import calc.keypad.Keypad;
import core.R;
import pager.PageAdapter;
import ui.PresenterBuilderBase;

/**
 * How to play from the main menu: ten scripted pages in order; Next on the last one closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
public class TutorialTest {

    /**
     * Expected titles in page order. The loop runs over this array, so its length must match the
     * pager count of 10 asserted in the test.
     */
    private static final int[] TEXTS = {R.string.tutorialFullKeypad, R.string.tutorialThreeDigit,
            R.string.tutorialPencilMarks, R.string.tutorialNakedPairs, R.string.tutorialHiddenPairs,
            R.string.tutorialPointingPairs, R.string.tutorialBoxLine, R.string.tutorialXWing,
            R.string.tutorialSwordfish, R.string.tutorialColoring};

    /**
     * Set at the start of the test; top and page both read it, so neither may be called before
     * then.
     */
    private MainActivity main;

    /**
     * Moves the paused main looper's clock forward by millis and runs what falls due; 0 runs only
     * work that is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls in 50 ms steps of virtual time until the condition holds or millis has passed, then
     * checks a final time. With 6000 that allows up to 120 steps.
     */
    private static boolean within(long millis, BooleanSupplier condition) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 50)
            idle(50);
        return condition.getAsBoolean();
    }

    private PresenterBuilderBase top() {
        List<PresenterBuilderBase> screens = main.getScreenHost().getScreens();
        return screens.get(screens.size() - 1);
    }

    /**
     * Looked up on every call, because the page presenters belong to the pager's adapter.
     */
    private UsagePagePresenter page(int index) {
        ViewPager pager = main.findViewById(R.id.pager);
        return (UsagePagePresenter) ((PageAdapter) pager.getAdapter()).getPage(index);
    }

    @Test
    public void tenPagesRunTheirScriptsInOrder() throws ReflectiveOperationException {
        PurchaseCheck.beginBehind();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(0);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_how_to_play, 0);
        idle(0);
        assertTrue(top() instanceof Screens.ModeScreen);
        assertEquals(10, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());

        for (int i = 0; i < TEXTS.length; i++) {
            // Page 0 is already showing when the screen opens, so Next is pressed only from the
            // second page on.
            if (i > 0) {
                main.findViewById(R.id.next_button).performClick();
                idle(0);
            }
            TextView title = (TextView) page(i).getViewFinder().findView(R.id.title_text);
            assertEquals(main.getString(TEXTS[i]), title.getText().toString());
            Board board = page(i).getPuzzleState();
            Keypad keypad = (Keypad) page(i).getViewFinder().findView(R.id.keypad);
            if (i == 0) {
                // Values through the digit keys, then Check.
                AtomicBoolean checkPressed = new AtomicBoolean();
                // Records only the first press. compareAndSet turns false into true on an
                // ACTION_DOWN and leaves the flag alone once it is set. Returning false lets the
                // button still handle the touch itself.
                keypad.getCheckButton().setOnTouchListener((v, e) -> {
                    checkPressed.compareAndSet(false, e.getAction() == MotionEvent.ACTION_DOWN);
                    return false;
                });
                assertTrue(within(6000, () -> board.getSpot(Position.B4).getValue() == 2));
                // The flag is still false once B4 holds 2, which proves Check is pressed only
                // after the value goes in.
                assertFalse(checkPressed.get());
                assertTrue(within(6000, checkPressed::get));
            } else if (i == 1) {
                // The demo enters the digits of the solution, D3 first.
                assertTrue(within(6000, () -> board.getSpot(Position.B1).isSet()));
                // D3 is read without waiting: it is entered before B1, so it must already hold its
                // value once B1 is set.
                assertEquals(9, board.getSpot(Position.D3).getValue());
                assertEquals(9, board.getSpot(Position.B1).getValue());
            } else if (i == 2) {
                // Undo clears the cells, Redo puts them back.
                assertTrue(within(6000, () -> !board.getSpot(Position.A2).isSet()));
                // The first wait sees A2 emptied by undo; only after that can this one see 7 come
                // back through redo.
                assertTrue(within(6000, () -> board.getSpot(Position.A2).getValue() == 7));
            } else if (i == 5) {
                // Candidates are added to the ones the cell has.
                assertFalse(board.getSpot(Position.D2).hasCandidate(8));
                assertTrue(within(6000, () -> board.getSpot(Position.D2).hasCandidate(8)));
                assertTrue(board.getSpot(Position.D2).hasCandidate(3));
            }
            // The whole script runs through once on every page.
            idle(8000);
        }
        // Next on the last page closes the tutorial, which leaves the menu screen on top.
        main.findViewById(R.id.next_button).performClick();
        idle(0);
        assertTrue(top() instanceof Screens.MenuScreen);
    }
}
